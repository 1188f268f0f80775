/*
 * Shows one Tabata routine as a checklist of eight exercise slots, each with a name, a
 * Glide-loaded gif and a fixed work time, which the user ticks off as done. onCreate fills static
 * fields with the routine's resource ids and exercise data, binds them to the layout, and makes
 * each slot open a detail screen with that slot's name, description, gif and video. Every
 * check-box change runs validar, which opens DialogFinal only once all eight boxes are ticked;
 * that dialog can clear them through doItAgain and starts confetti through rain. DialogInfo and
 * DialogFinal read the static fields that onCreate writes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class Tabata10ActReps extends AppCompatActivity {

    /**
     * Static, so one copy is shared by every instance of this activity and read by the inner
     * dialogs; each onCreate overwrites them. These hold resource ids, not text, and are handed to
     * setImageResource and setText as ids.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Per-slot exercise data. The numeric suffix matches the layout ids of the row it fills (01 to
     * 07, then 15), so the eighth slot uses suffix 15 rather than 08. timeSerie and timePause are
     * strings because they go straight into TextViews.
     */
    public static String ejercicio01, gif01, video01, desc01, timePause, timeSerie;
    public static String ejercicio02, gif02, video02, desc02, ejercicio03, gif03, video03, desc03;
    public static String ejercicio04, gif04, video04, desc04, ejercicio05, gif05, video05, desc05;
    public static String ejercicio06, gif06, video06, desc06, ejercicio07, gif07, video07, desc07;
    public static String ejercicio15, gif15, video15, desc15;

    /**
     * One box per slot with the same suffixes; all eight must be checked for validar to open the
     * final dialog.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;

    /**
     * Both start null and are assigned only inside DialogFinal; rain reads them, so it can only
     * run after DialogFinal has set them.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        // DialogFinal and DialogInfo reuse textTitulo and textDesc, so these must be written
        // before either dialog can open.
        imagenFondo = R.drawable.tabata_10;
        textTitulo = R.string.tabata_10;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ((ImageView) findViewById(R.id.image)).setImageResource(imagenFondo);
        ((TextView) findViewById(R.id.titulo)).setText(textTitulo);
        ((TextView) findViewById(R.id.desc)).setText(textDesc);

        // Work and rest seconds kept as text: timeSerie fills every slot's count and the info
        // dialog's exercise time, while timePause appears only in the info dialog as the rest
        // time.
        timeSerie = "20";
        timePause = "10";
        // Each of the eight slots is filled from the same z01 name, description, gif and video;
        // the text views, gif views and click handlers below all read these fields, so a slot's
        // content is set by its four assignments here.
        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 = Videos.z01;
        ejercicio02 = getResources().getString(R.string.z01);
        desc02 = getResources().getString(R.string.Desc_z01);
        gif02 = Gifs.z01;
        video02 = Videos.z01;
        ejercicio03 = getResources().getString(R.string.z01);
        desc03 = getResources().getString(R.string.Desc_z01);
        gif03 = Gifs.z01;
        video03 = Videos.z01;
        ejercicio04 = getResources().getString(R.string.z01);
        desc04 = getResources().getString(R.string.Desc_z01);
        gif04 = Gifs.z01;
        video04 = Videos.z01;
        ejercicio05 = getResources().getString(R.string.z01);
        desc05 = getResources().getString(R.string.Desc_z01);
        gif05 = Gifs.z01;
        video05 = Videos.z01;
        ejercicio06 = getResources().getString(R.string.z01);
        desc06 = getResources().getString(R.string.Desc_z01);
        gif06 = Gifs.z01;
        video06 = Videos.z01;
        ejercicio07 = getResources().getString(R.string.z01);
        desc07 = getResources().getString(R.string.Desc_z01);
        gif07 = Gifs.z01;
        video07 = Videos.z01;
        ejercicio15 = getResources().getString(R.string.z01);
        desc15 = getResources().getString(R.string.Desc_z01);
        gif15 = Gifs.z01;
        video15 = Videos.z01;

        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        // Each gif reference is loaded by Glide into the GifImageView whose id carries the same
        // suffix as the data.
        GifImageView gifImageView01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);

        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // The whole row is the tap target, not just its text, so taps anywhere on it open the
        // detail screen.
        LinearLayout layEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the slot's data under the keys titulo, desc, gif and video; the receiving
                // screen must read the same keys. The seven handlers below repeat this with their
                // own suffix.
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        layEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        layEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        layEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        layEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        layEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        layEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata10ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", Tabata10ActReps.ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ((ImageView) findViewById(R.id.buttonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close takes the same path as the back key, so it also finishes this screen and
                // opens TabataActivity.
                onBackPressed();
            }
        });
        ((ImageView) findViewById(R.id.buttonMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new DialogMenu is not stored, so whatever it does happens during its
                // construction.
                new DialogMenu(Tabata10ActReps.this);
            }
        });
        ((ImageView) findViewById(R.id.buttonInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Constructing DialogInfo shows it; nothing keeps a reference.
                new DialogInfo(Tabata10ActReps.this);
            }
        });

        onNewIntent(getIntent());

        // Looked up after the other views; validar reads all eight, so every box must be bound
        // before any listener can fire.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // Runs on both checking and unchecking; validar decides whether anything happens. The
        // seven listeners below do the same.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
    }

    /**
     * Opens the final dialog only when all eight boxes are checked; any unchecked box makes the
     * call do nothing. Because it runs on every change, unchecking and re-checking a box after
     * finishing builds another DialogFinal each time all eight are checked again.
     */
    public void validar() {
        if (checkBox01.isChecked() && checkBox02.isChecked() &&
                checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox15.isChecked()) {
            // Constructing DialogFinal shows the dialog and starts the confetti; no reference is
            // kept.
            new DialogFinal(this);
        }
    }

    /**
     * Non-static inner class, so its constructor can write the activity's konfettiView and
     * drawableShape fields and call doItAgain and rain.
     */
    public class DialogFinal {

        /**
         * Builds and shows the completion dialog in one pass: a full-width, bottom-anchored window
         * without a title, filled with the routine title and description from the static fields
         * and a trophy image that runs the breath animation.
         */
        DialogFinal(final Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//quita fondo cuadrado
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.tTittle)).setText(Tabata10ActReps.textTitulo);
            ((TextView) dialog.findViewById(R.id.tDesc)).setText(Tabata10ActReps.textDesc);
            ((ImageView) dialog.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(c, R.anim.breath));

            ((Button) dialog.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; the boxes stay checked.
                    dialog.dismiss();
                }
            });

            ((Button) dialog.findViewById(R.id.buttonStretching)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cool-down screen without dismissing the dialog, so the dialog is
                    // still showing when the user returns.
                    c.startActivity(new Intent(c, CoolDownAct.class));
                }
            });

            ((Button) dialog.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears all eight boxes before closing, so the user must tick every slot
                    // again before this dialog can reappear.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ((ImageButton) dialog.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the app link string as plain text through the system chooser; nothing
                    // is sent unless the user picks a target.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, c.getResources().getString(R.string.url_App));
                    c.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });


            //Konfetti
            Drawable drawable = ContextCompat.getDrawable(c, R.drawable.logo);
            // These assign activity fields, not locals; rain below reads both, so they must come
            // before the rain call.
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 particles per second, about 250 pieces per burst, each
            // living 2000 ms, with plain rectangles mixed with the logo shape.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti area starts another 250-piece burst from the span between
            // the two corner positions.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // Starts the larger rain automatically, before the dialog is shown.
            rain();

            // Shown last, after every view and listener is in place.
            dialog.show();
        }
    }

    /**
     * Unchecks all eight boxes so the checklist can be run again; validar cannot pass until every
     * box is ticked anew.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox15.setChecked(false);
    }

    /**
     * Non-static inner class whose constructor builds and shows a bottom-anchored info dialog with
     * the routine's title, description, work and rest times, a reps heading and a coach image. It
     * is closed by its OK button or by cancelling.
     */
    public class DialogInfo {
        DialogInfo(final Context c) {
            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//quita fondo cuadrado
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            ((TextView) dialog.findViewById(R.id.textRutina)).setText(Tabata10ActReps.textTitulo);
            ((TextView) dialog.findViewById(R.id.textDesc)).setText(Tabata10ActReps.textDesc);
            ((TextView) dialog.findViewById(R.id.textTimeEx)).setText(Tabata10ActReps.timeSerie);
            ((TextView) dialog.findViewById(R.id.textTimeRest)).setText(Tabata10ActReps.timePause);
            ((TextView) dialog.findViewById(R.id.tittle_time_reps)).setText(R.string.hint_reps);
            ((ImageView) dialog.findViewById(R.id.ImgCoach)).setImageResource(R.drawable.ic_coach_reps);

            ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Replaces normal back navigation: this screen is finished and TabataActivity is started
     * fresh, so back always lands there whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(Tabata10ActReps.this, TabataActivity.class));
    }

    /**
     * Starts the automatic rain on the dialog's konfetti view. It needs konfettiView and
     * drawableShape already set by DialogFinal, because it reads both.
     */
    public void rain() {
        // 100 particles per second for 5 seconds gives about 500 pieces, twice the rate of the tap
        // burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // A spread of 360 scatters particles in every direction. Relative positions 0.0,0.0 to
        // 1.0,0.0 span the view's full width along its top edge. The four color values and the
        // logo shape are applied as given.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

}
