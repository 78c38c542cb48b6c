package com.ralvilia.imessengerios9.action;

import com.ralvilia.imessengerios9.MainActivity;

class SoundController {
    SoundController(MainActivity activity) {
    }
}
