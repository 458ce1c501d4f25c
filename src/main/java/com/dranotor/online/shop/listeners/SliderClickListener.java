/*
 * Click callback receiving the AutoSlider entry that was tapped.
 */
package com.dranotor.online.shop.listeners;

import com.dranotor.online.shop.model.AutoSlider;

public interface SliderClickListener {
    void onClick(AutoSlider autoSlider);
}
