// Stand-in for Lottie's animation view (an animation renderer, not rebuilt; its dependencies are not
// served here): a plain view that shows its background.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LottieAnimationView extends View {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
