package com.draratra.aland_public_module.devices.finger.sy;

/** What the module's LED ring shows; Bln turns each into a ControlBLN command. */
public enum BLNType {
    wait_breathe, blue_flash, yeallow_flash, red_flash, green_falsh, close
}
