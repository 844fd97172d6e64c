// Stand-in for the FishBun image picker library
package com.sangcomz.fishbun.adapter.image.impl;

public class GlideAdapter {
}
