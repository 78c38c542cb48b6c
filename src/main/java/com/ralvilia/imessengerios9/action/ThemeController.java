package com.ralvilia.imessengerios9.action;

import com.ralvilia.imessengerios9.MainActivity;

class ThemeController {
    ThemeController(MainActivity activity) {
    }
}
