package com.ixvizo.light.frg;

import com.renvinix.ixvizo.fragment.Fragment_set;

/**
 * The settings tab of the light app's main screen.
 */
public class LightFrg_set extends Fragment_set {
}
