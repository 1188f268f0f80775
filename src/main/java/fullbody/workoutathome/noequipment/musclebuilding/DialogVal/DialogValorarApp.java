/*
 * Shows a star-rating prompt in a dialog and sends the user either to the app's store page or to a
 * feedback dialog. The constructor builds and shows a separate inner Dialog from the given
 * context, and every view field points into that inner dialog rather than into this instance. Each
 * star's click handler calls its selectStar method. That method repaints all five stars, the
 * emoji, the title, the description and the button, and updates the shared star flags and
 * googlePlay. The confirm button dismisses the inner dialog and calls selectButton, which reads
 * googlePlay to pick the destination; reaching five stars also calls rain for a confetti burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.DialogVal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fullbody.workoutathome.noequipment.musclebuilding.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class DialogValorarApp extends Dialog {

    /**
     * Read only by selectButton and false by default, so unless star 5 was the last star tapped
     * into its selected state, confirming leads to DialogComentarios.
     */
    boolean googlePlay = false;
    /**
     * One flag per star, read by that star's select method to decide whether a tap selects up to
     * that star or steps back by one. Several can be true at once after a step back: tapping star
     * 3 twice leaves star1 and star2 true.
     */
    boolean star1 = false;
    boolean star2 = false;
    boolean star3 = false;
    boolean star4 = false;
    boolean star5 = false;
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here; the same three Animation objects are reused by every star.
     */
    Animation fade = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
    Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
    Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
    ImageView star_1, star_2, star_3, star_4, star_5, emoji;
    Button buttonValidar;
    TextView valoranosTittle, valoranosDesc;
    /**
     * Assigned in the constructor and read by rain, which adds the logo shape to its confetti.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    public DialogValorarApp(final Context context) {
        super(context);
        // The rating UI lives in this new Dialog rather than in this instance; the anonymous
        // listeners capture it so they can dismiss it.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background removes the default dialog frame, leaving only what the
        // layout itself draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_valorarapp);

        // Full width, content height and bottom gravity pin the dialog to the bottom edge of the
        // screen, and the window animation style applies to its entry and exit.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        ImageView cerrar = dialog.findViewById(R.id.buttonCerrar);
        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        star_1 = dialog.findViewById(R.id.star_1);
        // All five stars share one bounce Animation object, so they play it together when the
        // dialog opens.
        star_1.startAnimation(bounce);
        star_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStar_1();
            }
        });

        star_2 = dialog.findViewById(R.id.star_2);
        star_2.startAnimation(bounce);
        star_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStar_2();
            }
        });

        star_3 = dialog.findViewById(R.id.star_3);
        star_3.startAnimation(bounce);
        star_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStar_3();
            }
        });

        star_4 = dialog.findViewById(R.id.star_4);
        star_4.startAnimation(bounce);
        star_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStar_4();
            }
        });

        star_5 = dialog.findViewById(R.id.star_5);
        star_5.startAnimation(bounce);
        star_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStar_5();
            }
        });

        // Dismisses first and then calls selectButton, so the rating dialog is gone before the
        // store page or the next dialog appears.
        buttonValidar = dialog.findViewById(R.id.buttonValidar);
        buttonValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                selectButton();
            }
        });

        emoji = dialog.findViewById(R.id.emoji);
        valoranosTittle = dialog.findViewById(R.id.valoranosTittle);
        valoranosDesc = dialog.findViewById(R.id.valoranosDesc);

        // The app logo becomes a confetti shape, built once here and reused by rain alongside
        // plain squares and circles.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = dialog.findViewById(R.id.konfettiView);

        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Shows the inner dialog; the constructor does not show this DialogValorarApp instance
        // itself.
        dialog.show();
    }

    /**
     * Star 1 toggles between one star and none. Selecting it shows star 1 with the press image,
     * resets the other stars to pres, reveals the button and shows the mal texts with ic_emoji_2.
     * Deselecting it clears every star, hides the button, and restores the default title,
     * description and ic_emoji_1.
     */
    public void selectStar_1() {
        emoji.startAnimation(fade);
        star_1.startAnimation(rotate);
        // Every star except star 5 clears googlePlay, so the store link is reached only when the
        // last star tapped reached five stars.
        googlePlay = false;
        if (star1 == false) {
            star_1.setImageResource(R.drawable.press);
            star1 = true;
            star_2.setImageResource(R.drawable.pres);
            star2 = false;
            star_3.setImageResource(R.drawable.pres);
            star3 = false;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_2);
            buttonValidar.setVisibility(View.VISIBLE);
            valoranosTittle.setText(R.string.malValoranosTittle);
            valoranosDesc.setText(R.string.malValoranosDesc);
        } else {
            star_1.setImageResource(R.drawable.pres);
            star1 = false;
            star_2.setImageResource(R.drawable.pres);
            star2 = false;
            star_3.setImageResource(R.drawable.pres);
            star3 = false;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_1);
            buttonValidar.setVisibility(View.GONE);
            valoranosTittle.setText(R.string.valoranosTittle);
            valoranosDesc.setText(R.string.valoranosDesc);
        }
    }

    /**
     * Tapping star N while its flag is false fills stars 1 to N and sets only flag N. Tapping it
     * again while the flag is true fills stars 1 to N-1 and sets flags 1 to N-1. Example: tapping
     * star 2 twice shows two stars, then one, and leaves star1 true, so a later tap on star 1
     * clears everything.
     */
    public void selectStar_2() {
        emoji.startAnimation(fade);
        star_2.startAnimation(rotate);
        googlePlay = false;

        if (!star2) {
            star_1.setImageResource(R.drawable.press);
            star1 = false;
            star_2.setImageResource(R.drawable.press);
            star2 = true;
            star_3.setImageResource(R.drawable.pres);
            star3 = false;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_2);
            buttonValidar.setVisibility(View.VISIBLE);
            valoranosTittle.setText(R.string.malValoranosTittle);
            valoranosDesc.setText(R.string.malValoranosDesc);
        } else {
            star_1.setImageResource(R.drawable.press);
            star1 = true;
            star_2.setImageResource(R.drawable.pres);
            star2 = false;
            star_3.setImageResource(R.drawable.pres);
            star3 = false;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_2);
        }
    }

    /**
     * Follows the same scheme with three stars; ratings of one to three stars all use ic_emoji_2
     * and the mal title and description.
     */
    public void selectStar_3() {
        emoji.startAnimation(fade);
        star_3.startAnimation(rotate);
        googlePlay = false;

        if (!star3) {
            star_1.setImageResource(R.drawable.press);
            star1 = false;
            star_2.setImageResource(R.drawable.press);
            star2 = false;
            star_3.setImageResource(R.drawable.press);
            star3 = true;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_2);
            buttonValidar.setVisibility(View.VISIBLE);
            valoranosTittle.setText(R.string.malValoranosTittle);
            valoranosDesc.setText(R.string.malValoranosDesc);
        } else {
            star_1.setImageResource(R.drawable.press);
            star1 = true;
            star_2.setImageResource(R.drawable.press);
            star2 = true;
            star_3.setImageResource(R.drawable.pres);
            star3 = false;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_2);
        }
    }

    /**
     * Four stars switch to ic_emoji_4 and the bien texts. Stepping back to three restores
     * ic_emoji_2 and the mal texts, because three stars is grouped with the low ratings.
     */
    public void selectStar_4() {
        emoji.startAnimation(fade);
        star_4.startAnimation(rotate);
        googlePlay = false;

        if (!star4) {
            star_1.setImageResource(R.drawable.press);
            star1 = false;
            star_2.setImageResource(R.drawable.press);
            star2 = false;
            star_3.setImageResource(R.drawable.press);
            star3 = false;
            star_4.setImageResource(R.drawable.press);
            star4 = true;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_4);
            buttonValidar.setVisibility(View.VISIBLE);
            valoranosTittle.setText(R.string.bienValoranosTittle);
            valoranosDesc.setText(R.string.bienValoranosDesc);
        } else {
            star_1.setImageResource(R.drawable.press);
            star1 = true;
            star_2.setImageResource(R.drawable.press);
            star2 = true;
            star_3.setImageResource(R.drawable.press);
            star3 = true;
            star_4.setImageResource(R.drawable.pres);
            star4 = false;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_2);
            valoranosTittle.setText(R.string.malValoranosTittle);
            valoranosDesc.setText(R.string.malValoranosDesc);
        }

    }

    /**
     * Five stars switch the button text to puntuarGoogle, show ic_emoji_5 and start the confetti.
     * Stepping back to four shows ic_emoji_4 with the puntuar text but keeps the bien title and
     * description already on screen.
     */
    public void selectStar_5() {
        emoji.startAnimation(fade);
        star_5.startAnimation(rotate);
        // Only reaching five stars leads to the store; stepping back from five does not.
        googlePlay = !star5;


        // rain runs only on the way up to five stars, so repeated taps on star 5 alternate between
        // a confetti burst and none.
        if (!star5) {
            star_1.setImageResource(R.drawable.press);
            star1 = false;
            star_2.setImageResource(R.drawable.press);
            star2 = false;
            star_3.setImageResource(R.drawable.press);
            star3 = false;
            star_4.setImageResource(R.drawable.press);
            star4 = false;
            star_5.setImageResource(R.drawable.press);
            star5 = true;
            buttonValidar.setText(R.string.puntuarGoogle);
            emoji.setImageResource(R.drawable.ic_emoji_5);
            buttonValidar.setVisibility(View.VISIBLE);
            valoranosTittle.setText(R.string.bienValoranosTittle);
            valoranosDesc.setText(R.string.bienValoranosDesc);
            rain();
        } else {
            star_1.setImageResource(R.drawable.press);
            star1 = true;
            star_2.setImageResource(R.drawable.press);
            star2 = true;
            star_3.setImageResource(R.drawable.press);
            star3 = true;
            star_4.setImageResource(R.drawable.press);
            star4 = true;
            star_5.setImageResource(R.drawable.pres);
            star5 = false;
            buttonValidar.setText(R.string.puntuar);
            emoji.setImageResource(R.drawable.ic_emoji_4);
        }
    }

    /**
     * Runs after the inner dialog has been dismissed. With googlePlay set, it opens the url_App
     * string resource through an ACTION_VIEW intent and lets the system pick a handler; otherwise
     * it constructs a DialogComentarios with the same context.
     */
    public void selectButton() {
        if (googlePlay) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getContext().getResources().getString(R.string.url_App)));
            getContext().startActivity(intent);
        } else {
            new DialogComentarios(getContext());
        }
    }

    /**
     * Emits for one second at 100 particles per second, so about 100 pieces, spawned anywhere
     * along the top edge of konfettiView (relative x from 0 to 1 at y 0). A 360-degree spread
     * around angle 90 sends them in every direction, at speeds between 0 and 15.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(1, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
