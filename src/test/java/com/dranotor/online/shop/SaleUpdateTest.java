/*
 * Robolectric tests that reach the sale update screen through the app's own navigation and check
 * how it behaves. The path starts at the launcher with page status "2", goes to the bottom menu's
 * account tab and the add-product tab, then logs in or signs up before following the started
 * activity. The helpers play each outside party: the camera app, the cropper screen, the system
 * permission dialog and the window manager that holds popups. Tests share the harness's stub
 * server, and the FileProvider root cache is cleared before each test.
 */
package com.dranotor.online.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.core.content.FileProvider;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.dranotor.online.shop.view.activity.MainActivity;
import com.dranotor.online.shop.view.activity.SaleUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The sale update screen, reached from the profile's add-product tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaleUpdateTest {

    /** FileProvider keeps the roots it read in a static map; each test has its own files folder. */
    @Before
    public void forgetFileRoots() {
        // The map is cleared in place through reflection, so FileProvider builds its roots again
        // from the current context's folders on its next use.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Bottom menu's user account without a session, the add-product tab, then its login or sign-up tab. */
    private static Activity openSaleUpdate(boolean signUp) {
        // Page status "2" is set on the stub before the splash screen starts; the clicks below
        // assume the screen it leads to has the bottom menu.
        Activity main = ShopHarness.launch("2");
        main.findViewById(R.id.navigation_user_account).performClick();
        // Each idle runs the transaction the click posted, so the next findViewById sees the newly
        // shown tab rather than null.
        ShopHarness.idle();
        main.findViewById(R.id.tv_add_product_tab).performClick();
        ShopHarness.idle();
        main.findViewById(signUp ? R.id.tv_new_customer_tab : R.id.tv_existing_customer_tab).performClick();
        ShopHarness.idle();
        if (signUp) {
            ((EditText) main.findViewById(R.id.ac_et_name)).setText("dave");
            ((EditText) main.findViewById(R.id.ac_et_mobile)).setText("0195" + System.nanoTime() % 10000000);
            ((EditText) main.findViewById(R.id.ac_et_password)).setText("dave123");
            main.findViewById(R.id.tv_sign_up).performClick();
        } else {
            ((EditText) main.findViewById(R.id.ac_et_mobile)).setText("01733333333");
            ((EditText) main.findViewById(R.id.ac_et_password)).setText("waiter123");
            main.findViewById(R.id.tv_login).performClick();
        }
        // next waits up to 10 s for a started activity and returns main itself if none appears, so
        // the instanceof check is what catches a failed login or sign-up.
        Activity sale = ShopHarness.next(main);
        assertTrue(sale instanceof SaleUpdateActivity);
        return sale;
    }

    /**
     * Items are read through the adapter's toString, in adapter order.
     */
    private static List<String> spinnerItems(Activity sale) {
        Spinner spinner = sale.findViewById(R.id.sp_products_list);
        List<String> items = new ArrayList<>();
        // The null check in the loop condition gives an empty list, with no exception, while the
        // spinner has no adapter yet.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void writeImage(OutputStream out) throws IOException {
        // try on the passed stream closes it even when compress throws; the caller hands over a
        // freshly opened stream and must not use it afterwards.
        try (out) {
            // A blank 8x8 PNG is enough for the screen and the cropper to accept a file; PNG is
            // lossless, so the quality of 100 does not change the output.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Answers the camera intent as the camera app does, then the cropper's as its screen does. */
    private static void takePhoto(Activity sale) throws IOException {
        // Order matters: the camera result must arrive before the crop request exists, and the
        // crop result completes the photo.
        ShadowActivity shadow = shadowOf(sale);
        sale.findViewById(R.id.tv_camera_photo).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen chooses where the photo goes and passes that Uri to the camera; its authority
        // must be the app's own FileProvider.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dranotor.online.shop", photo.getAuthority());
        // Writing through the content resolver plays the camera app saving its picture to that
        // Uri.
        writeImage(sale.getContentResolver().openOutputStream(photo));
        // RESULT_OK with no data, as a camera that wrote to EXTRA_OUTPUT answers; the screen
        // should then start the cropper.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.canhub.cropper.CropImageActivity", crop.intent.getComponent().getClassName());
        // The options travel in a nested bundle; the asserts require a fixed 1:1 crop with
        // guidelines on.
        CropImageOptions options = crop.intent.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        assertTrue(options.fixAspectRatio && options.aspectRatioX == 1 && options.aspectRatioY == 1);
        assertEquals(CropImageView.Guidelines.ON, options.guidelines);
        // createTempFile gives each call its own name, so the three photos in one test do not
        // overwrite each other.
        File cropped = File.createTempFile("cropped", ".png", sale.getCacheDir());
        writeImage(new FileOutputStream(cropped));
        // The result pairs the photo's Uri with the cropped file's Uri and a null error, under the
        // key the cropper's result uses.
        Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(photo, Uri.fromFile(cropped), null, new float[8], null, 0, null, 1));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, result);
        ShopHarness.idle();
    }

    /**
     * Robolectric's package manager resolves nothing by default, so this gives
     * ACTION_IMAGE_CAPTURE a handler to find.
     */
    private static void installCameraApp(Activity sale) {
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        shadowOf(sale.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    }

    /** Answers the screen's permission request as the system's dialog does when the user allows it. */
    private static String allowRequested(Activity sale) {
        // The permission request appears as an activity started for result, with the requested
        // names in its extras.
        ShadowActivity.IntentForResult ask = shadowOf(sale).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(sale).grantPermissions(names);
        // The results array holds one GRANTED entry, which matches only the first name; with more
        // names, the rest would have no result.
        shadowOf(sale).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        return names[0];
    }

    /**
     * Idling first lets a popup posted by the click attach to its window before the scan.
     */
    private static View popupCloseTab(Activity sale) {
        ShopHarness.idle();
        ShadowWindowManagerImpl windows = Shadow.extract(sale.getWindowManager());
        for (View root : windows.getViews()) {
            View close = root.findViewById(R.id.close_tab);
            // Views of a dismissed popup can still be listed, so only an attached close_tab
            // counts; null means no preview is open.
            if (close != null && close.isAttachedToWindow()) return close;
        }
        return null;
    }

    @Test
    public void productListHoldsThePlaceholdersAndTheStubsProducts() {
        Activity sale = openSaleUpdate(true);
        assertTrue(ShopHarness.waitFor(() -> sale.findViewById(R.id.pb_loader).getVisibility() == View.GONE));
        List<String> items = spinnerItems(sale);
        // 18 items: the two placeholders followed by the stub's 16 products, with "Polo Shirt" at
        // index 17 as the last.
        assertEquals(18, items.size());
        assertEquals(List.of("Select Product", "Not in List", "Potato Chips 100g"), items.subList(0, 3));
        assertEquals("Polo Shirt", items.get(17));
    }

    @Test
    public void photosNeedPermissionsThenJoinTheGridAndOpenInThePreview() throws IOException {
        Activity sale = openSaleUpdate(false);
        View camera = sale.findViewById(R.id.tv_camera_photo);
        // The first click only asks for the camera permission; allowRequested answers that request
        // and returns the name it asked for.
        camera.performClick();
        assertEquals(Manifest.permission.CAMERA, allowRequested(sale));

        installCameraApp(sale);
        takePhoto(sale); // SDK 35 never grants storage, and the camera opens without it
        takePhoto(sale);
        takePhoto(sale);
        ViewGroup grid = sale.findViewById(R.id.ll_camera_photo_container);
        // Photos sit two to a row, so three photos give two rows and the second row's right slot
        // stays hidden.
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.product2).getVisibility());
        assertEquals(View.GONE, sale.findViewById(R.id.view_space).getVisibility());

        // Tapping a thumbnail opens a popup preview that holds its image.
        grid.getChildAt(1).findViewById(R.id.myImageView1).performClick();
        View closeTab = popupCloseTab(sale);
        assertTrue(((ImageView) closeTab.getRootView().findViewById(R.id.image)).getDrawable() != null);
        closeTab.performClick();
        assertEquals(null, popupCloseTab(sale));

        // Each removal packs the grid again: three photos become two in one full row, then one
        // photo in a row with its second slot hidden.
        grid.getChildAt(0).findViewById(R.id.close_btn1).performClick();
        grid.getChildAt(0).findViewById(R.id.close_btn1).performClick();
        assertEquals(1, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.product2).getVisibility());
        grid.getChildAt(0).findViewById(R.id.close_btn1).performClick();
        assertEquals(0, grid.getChildCount());
        // The spacer returns only when the grid is empty.
        assertEquals(View.VISIBLE, sale.findViewById(R.id.view_space).getVisibility());
    }

    @Test
    public void cancelledCameraOrCropShowsTheErrorAndAddsNoPhoto() {
        Activity sale = openSaleUpdate(false);
        installCameraApp(sale);
        // Granting both permissions up front sends the click straight to the camera, with no
        // request to answer.
        shadowOf(sale).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String error = sale.getString(R.string.error_msg);
        sale.findViewById(R.id.tv_camera_photo).performClick();
        Intent camera = shadowOf(sale).getNextStartedActivityForResult().intent;
        shadowOf(sale).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(error, ShopHarness.snackbar(sale));
        // Four seconds lets the first Snackbar time out, so the next check sees a new error and
        // not the old one still on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, ShopHarness.snackbar(sale));

        sale.findViewById(R.id.tv_camera_photo).performClick();
        camera = shadowOf(sale).getNextStartedActivityForResult().intent;
        // No file is written here; the screen still starts the cropper, and the cancelled crop
        // must add nothing.
        shadowOf(sale).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(sale).getNextStartedActivityForResult().intent;
        shadowOf(sale).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals(error, ShopHarness.snackbar(sale));
        assertEquals(0, ((ViewGroup) sale.findViewById(R.id.ll_camera_photo_container)).getChildCount());
    }

    @Test
    public void photoTakenWhileTheScreenIsRecreatedIsCroppedAndTheEarlierOneStays() throws IOException {
        // The sale screen held by its controller, so that the system's recreation can be played.
        ActivityController<SaleUpdateActivity> screen = Robolectric.buildActivity(SaleUpdateActivity.class,
                openSaleUpdate(false).getIntent()).setup();
        installCameraApp(screen.get());
        shadowOf(screen.get()).grantPermissions(Manifest.permission.CAMERA);
        // One photo is taken before the recreation, so the test can check that it survives.
        takePhoto(screen.get());
        screen.get().findViewById(R.id.tv_camera_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The second capture is under way, with its file written, when the system rebuilds the
        // screen.
        writeImage(screen.get().getContentResolver().openOutputStream(photo));

        // recreate saves state, destroys the instance and builds a new one, which then receives
        // the old request's result.
        Activity again = screen.recreate().get();
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        Intent crop = shadowOf(again).getNextStartedActivityForResult().intent;
        // The crop source must be the Uri from before the recreation, so the screen has to keep it
        // across the recreation.
        assertEquals(photo, crop.getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE").getParcelable("CROP_IMAGE_EXTRA_SOURCE"));
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ll_camera_photo_container)).getChildCount());
    }

    @Test
    public void submitChecksMobileProductAndPhotoThenBackReturnsToTheShop() throws IOException {
        Activity sale = openSaleUpdate(false);
        assertTrue(ShopHarness.waitFor(() -> sale.findViewById(R.id.pb_loader).getVisibility() == View.GONE));
        View submit = sale.findViewById(R.id.tv_submit_data);
        EditText mobile = sale.findViewById(R.id.et_customer_mobile);
        // Seven digits fails the 11-character minimum, which shows as a toast and not a Snackbar.
        mobile.setText("0171111");
        submit.performClick();
        assertEquals("Customer's Mobile must be minimum 11 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShopHarness.snackbar(sale));

        mobile.setText("01799999999");
        submit.performClick();
        assertEquals("Please Select Product", ShopHarness.snackbar(sale));
        ((Spinner) sale.findViewById(R.id.sp_products_list)).setSelection(3);
        ShopHarness.idle();
        // Index 3 is past both placeholders, so a real product is now selected.
        submit.performClick();
        assertEquals("Please Take Your Product Photo", ShopHarness.snackbar(sale));
        installCameraApp(sale);
        shadowOf(sale).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        takePhoto(sale);
        submit.performClick();
        // With the mobile number, product and photo all valid, submit reaches its last message.
        assertEquals("Coming soon...", ShopHarness.snackbar(sale));

        ((SaleUpdateActivity) sale).getOnBackPressedDispatcher().onBackPressed();
        // Back opens MainActivity and finishes the sale screen.
        assertTrue(ShopHarness.next(sale) instanceof MainActivity);
        assertTrue(sale.isFinishing());
    }
}
