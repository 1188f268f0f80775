/*
 * Shows a ten-exercise HIIT session as a checklist. onCreate reads the user's level from the
 * "Workout" preferences to pick work and rest seconds, fills each row with a name, an animated gif
 * and the work time, and links each row to a detail screen. Exercise data lives in public static
 * fields that onCreate overwrites each time and that the inner dialog classes read later. Each of
 * the ten circle checkboxes calls validar on change, and once all are checked DialogFinal opens
 * with confetti. DialogFinal must run before rain, because it sets the konfettiView and
 * drawableShape fields that rain uses; doItAgain clears the boxes so the checklist can be finished
 * again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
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

/**
 * Exercise checklist screen for this routine; leaving it, by the back key or the close icon,
 * finishes it and opens HiitActivity anew instead of returning through the back stack.
 */
public class Hiit09ActReps extends AppCompatActivity {
    /**
     * The ten completion boxes: validar needs every one checked and doItAgain clears every one.
     * Numbering jumps from 09 to 15, matching the ...15 ids in the layout, so box 15 is the tenth
     * exercise.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox15;
    SharedPreferences sp;
    /**
     * Static, so the inner dialogs and the click handlers can read them. Each onCreate overwrites
     * every exercise entry, but timeSerie and timePause change only when one of the level flags is
     * true; otherwise they keep whatever an earlier assignment left in them.
     */
    public static String ejercicio01, desc01, gif01, timeSerie, timePause, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio15, desc15, gif15, video15;
    /**
     * Resource ids, not text: they go straight to setImageResource and setText, both here and in
     * the two dialogs.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Filled by DialogFinal from the dialog's own layout; rain starts its party on this view, so
     * it stays null until the first DialogFinal is built.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the app logo; created in DialogFinal and reused by rain in the same
     * completion.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait, so turning the device does not recreate the activity and rerun all of
        // this setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // Header content is stored in the static id fields first because DialogFinal and
        // DialogInfo show the same title and description later.
        imagenFondo = R.drawable.hiit_09;
        textTitulo = R.string.hiit_09;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView image = findViewById(R.id.image);
        image.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Exercise and rest times depend on the level chosen by the user
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag sits in a one-element array and only element [0] is read. The checks run
        // level1, level2, level3 in that order, so if several flags are true the lowest level
        // wins; e.g. level2 alone gives 25 seconds of work and 40 of rest.
        boolean[] isLvl1 = {sp.getBoolean("level1", false)};
        boolean[] isLvl2 = {sp.getBoolean("level2", false)};
        boolean[] isLvl3 = {sp.getBoolean("level3", false)};
        if (isLvl1[0]) {
            timeSerie = "20";
            timePause = "50";
        } else if (isLvl2[0]) {
            timeSerie = "25";
            timePause = "40";
        } else if (isLvl3[0]) {
            timeSerie = "30";
            timePause = "30";
        }
        // Fills the ten exercise slots, each taking its name and description from string resources
        // and its gif and video values from the Gifs and Videos holders; slot 15 holds the tenth
        // exercise.
        ejercicio01 = getResources().getString(R.string.z33);
        desc01 = getResources().getString(R.string.Desc_z33);
        gif01 = Gifs.z33;
        video01 = Videos.z33;
        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;
        ejercicio03 = getResources().getString(R.string.z49);
        desc03 = getResources().getString(R.string.Desc_z49);
        gif03 = Gifs.z49;
        video03 = Videos.z49;
        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;
        ejercicio05 = getResources().getString(R.string.z78);
        desc05 = getResources().getString(R.string.Desc_z78);
        gif05 = Gifs.z78;
        video05 = Videos.z78;
        ejercicio06 = getResources().getString(R.string.z52);
        desc06 = getResources().getString(R.string.Desc_z52);
        gif06 = Gifs.z52;
        video06 = Videos.z52;
        ejercicio07 = getResources().getString(R.string.z54);
        desc07 = getResources().getString(R.string.Desc_z54);
        gif07 = Gifs.z54;
        video07 = Videos.z54;
        ejercicio08 = getResources().getString(R.string.z96);
        desc08 = getResources().getString(R.string.Desc_z96);
        gif08 = Gifs.z96;
        video08 = Videos.z96;
        ejercicio09 = getResources().getString(R.string.z41);
        desc09 = getResources().getString(R.string.Desc_z41);
        gif09 = Gifs.z41;
        video09 = Videos.z41;
        ejercicio15 = getResources().getString(R.string.z42);
        desc15 = getResources().getString(R.string.Desc_z42);
        gif15 = Gifs.z42;
        video15 = Videos.z42;

        // Each textNN view shows the name in slot NN.
        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide is bound to this activity, so each gif load follows the activity's lifecycle.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same value, the level's timeSerie, in its reps field.
        TextView tReps01 = findViewById(R.id.reps01);
        tReps01.setText(timeSerie);
        TextView tReps02 = findViewById(R.id.reps02);
        tReps02.setText(timeSerie);
        TextView tReps03 = findViewById(R.id.reps03);
        tReps03.setText(timeSerie);
        TextView tReps04 = findViewById(R.id.reps04);
        tReps04.setText(timeSerie);
        TextView tReps05 = findViewById(R.id.reps05);
        tReps05.setText(timeSerie);
        TextView tReps06 = findViewById(R.id.reps06);
        tReps06.setText(timeSerie);
        TextView tReps07 = findViewById(R.id.reps07);
        tReps07.setText(timeSerie);
        TextView tReps08 = findViewById(R.id.reps08);
        tReps08.setText(timeSerie);
        TextView tReps09 = findViewById(R.id.reps09);
        tReps09.setText(timeSerie);
        TextView tReps15 = findViewById(R.id.reps15);
        tReps15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Tapping a row opens DetailActCls with that row's name, description, gif and video under
        // the extras titulo, desc, gif and video; the ten row handlers differ only in which slot
        // they send.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Hiit09ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it also finishes this screen and reopens
        // HiitActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DialogMenu(Hiit09ActReps.this);
            }
        });
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DialogInfo builds and shows itself in its constructor, so the new object is not
                // kept.
                new DialogInfo(Hiit09ActReps.this);
            }
        });
        onNewIntent(getIntent());

        // All ten boxes are looked up before any listener is attached, since each listener calls
        // validar, which reads all ten fields.
        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);
        // Every box uses the same listener body: the new state is ignored and validar rechecks all
        // ten, so unchecking a box simply fails its test.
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
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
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
     * Opens the completion dialog only when all ten boxes are checked. It runs on every change, so
     * unchecking and rechecking any box after finishing builds and shows a fresh DialogFinal each
     * time.
     */
    public void validar() {
        if ((checkBox01.isChecked()) && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(this);
        }
    }

    /**
     * Builds and shows the completion dialog in its constructor: title and description from the
     * static ids, a breathing trophy, and buttons to close, go to the cool-down, restart the
     * checklist or share the app link. It also sets the activity's konfettiView and drawableShape
     * fields that rain then reads.
     */
    public class DialogFinal {
        DialogFinal(Context context) {
            // Final so the button handlers below can dismiss this dialog.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Transparent window background, full width, bottom gravity and the DialogAnimation
            // style turn the dialog into a panel that slides in at the bottom of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView tTittle = dialog.findViewById(R.id.tTittle);
            tTittle.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            // Closing only dismisses the dialog; the boxes stay checked, so unchecking and
            // rechecking one reopens it.
            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Starts CoolDownAct without dismissing the dialog or finishing this activity.
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            // Clears all boxes first, then closes the dialog; with no box checked, any validar
            // call that the unchecking triggers cannot reopen it.
            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the url_App string as plain text through the system chooser titled
                    // "Share with".
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // The logo drawable becomes a confetti shape, stored in the field so rain can mix it
            // into its own shapes.
            Drawable drawable2 = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable2, true);

            // Looked up in the dialog's layout, not the activity's, so the confetti draws inside
            // the dialog.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Tap burst: 50 pieces per second for 5 seconds, 250 in all, emitted along the top
            // edge (relative x from 0 to 1, y 0) at angle 270 with 90 degrees of spread, speeds 1
            // to 5, each piece living 2000 ms, as small rectangles and logos.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts another burst with the same party object.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain must come after konfettiView and drawableShape are set above; on first
            // completion, calling it earlier would start a party on a null view.
            rain();
            dialog.show();
        }
    }

    /**
     * Restarts the checklist; the dialog's restart button calls this before dismissing.
     */
    public void doItAgain() {
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox15.setChecked(false);
    }

    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, HiitActivity.class));
    }

    /**
     * Opening shower shown with each DialogFinal: 100 pieces per second for 5 seconds, 500 in all,
     * along the whole top edge with 360 degrees of spread and speeds 0 to 15, as squares, circles
     * and the logo shape in four fixed colors. It relies on konfettiView and drawableShape already
     * being set by DialogFinal.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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

    /**
     * Shows the routine's info panel in its constructor: title and description ids, the level's
     * work and rest seconds, the reps hint and the coach image; OK only dismisses it.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local TextView named textDesc hides the static field, so the class name is
            // needed to reach the description resource id.
            textDesc.setText(Hiit09ActReps.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest strings chosen from the level flags in onCreate.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            tittle_time_reps.setText(R.string.hint_reps);
            ImageView imgCOach = dialog.findViewById(R.id.ImgCoach);
            imgCOach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
