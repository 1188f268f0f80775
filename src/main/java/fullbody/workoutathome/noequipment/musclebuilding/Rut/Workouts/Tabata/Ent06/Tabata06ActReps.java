/*
 * Shows Tabata session 6 as eight exercise rows. onCreate fills public static fields with resource
 * ids, exercise texts, gif and video paths and the two times, then binds them to the rows and to
 * listeners that open a detail screen. Each row has a circle checkbox, and every check change
 * calls validar, which builds DialogFinal only when all eight are checked. DialogFinal assigns
 * konfettiView and drawableShape before calling rain, so rain needs those fields set first.
 * Because the data sits in static fields, it is read when a listener or dialog runs, not when it
 * is registered, and onCreate must run before any of them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06;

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

/**
 * Reps-style screen for session 6: the row fields show the 20 from timeSerie instead of a
 * repetition count.
 */
public class Tabata06ActReps extends AppCompatActivity {

    /**
     * Resource ids, not text. onCreate sets them before the header views and both inner dialogs
     * read them.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    /**
     * Kept as strings because they only go to setText, never into arithmetic; timePause is shown
     * only in DialogInfo.
     */
    public static String timeSerie, timePause;

    /**
     * Only slots 01 to 07 and 15 are assigned and shown by onCreate, matching the eight rows and
     * checkboxes below.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06,
            ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13,
            ejercicio14, ejercicio15;

    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10,
            desc11, desc12, desc13, desc14, desc15;

    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11,
            gif12, gif13, gif14, gif15;

    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09,
            video10, video11, video12, video13, video14, video15;

    /**
     * The checkbox states are the only record of progress: validar reads all eight and doItAgain
     * clears all eight.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox15;


    /**
     * Both stay null until a DialogFinal is built; its constructor assigns them before it calls
     * rain.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_tabata);

        // Must come before the dialogs can open, since DialogInfo and DialogFinal read these
        // static ids.
        imagenFondo = R.drawable.tabata_06;
        textTitulo = R.string.tabata_06;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView Imgfondo = findViewById(R.id.image);
        Imgfondo.setImageResource(imagenFondo);
        TextView textTitulo1 = findViewById(R.id.titulo);
        textTitulo1.setText(textTitulo);
        TextView textDesc1 = findViewById(R.id.desc);
        textDesc1.setText(textDesc);

        // Plain text: each reps field and the info dialog show "20" and "10" exactly as written
        // here.
        timeSerie = "20";
        timePause = "10";


        // Each block fills one slot: name and description from string resources, gif and video
        // from the static fields of Gifs and Videos. All eight slots here use the same z105
        // entries.
        ejercicio01 = getResources().getString(R.string.z105);
        desc01 = getResources().getString(R.string.Desc_z105);
        gif01 = Gifs.z105;
        video01 = Videos.z105;

        ejercicio02 = getResources().getString(R.string.z105);
        desc02 = getResources().getString(R.string.Desc_z105);
        gif02 = Gifs.z105;
        video02 = Videos.z105;

        ejercicio03 = getResources().getString(R.string.z105);
        desc03 = getResources().getString(R.string.Desc_z105);
        gif03 = Gifs.z105;
        video03 = Videos.z105;

        ejercicio04 = getResources().getString(R.string.z105);
        desc04 = getResources().getString(R.string.Desc_z105);
        gif04 = Gifs.z105;
        video04 = Videos.z105;

        ejercicio05 = getResources().getString(R.string.z105);
        desc05 = getResources().getString(R.string.Desc_z105);
        gif05 = Gifs.z105;
        video05 = Videos.z105;

        ejercicio06 = getResources().getString(R.string.z105);
        desc06 = getResources().getString(R.string.Desc_z105);
        gif06 = Gifs.z105;
        video06 = Videos.z105;

        ejercicio07 = getResources().getString(R.string.z105);
        desc07 = getResources().getString(R.string.Desc_z105);
        gif07 = Gifs.z105;
        video07 = Videos.z105;

        // Slot 15 comes straight after 07 and pairs with the views text15, gif15, reps15 and
        // layoutEjer15.
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        // Row labels take the names resolved above, so the row text and the detail screen's title
        // match.
        TextView item01 = findViewById(R.id.text01);
        item01.setText(ejercicio01);

        TextView item02 = findViewById(R.id.text02);
        item02.setText(ejercicio02);

        TextView item03 = findViewById(R.id.text03);
        item03.setText(ejercicio03);

        TextView item04 = findViewById(R.id.text04);
        item04.setText(ejercicio04);

        TextView item05 = findViewById(R.id.text05);
        item05.setText(ejercicio05);

        TextView item06 = findViewById(R.id.text06);
        item06.setText(ejercicio06);

        TextView item07 = findViewById(R.id.text07);
        item07.setText(ejercicio07);

        TextView item15 = findViewById(R.id.text15);
        item15.setText(ejercicio15);

        // Glide, started with this activity, loads each gif string into its GifImageView in the
        // background.
        GifImageView gif01view = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gif01view);

        GifImageView gif02view = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gif02view);

        GifImageView gif03view = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gif03view);

        GifImageView gif04view = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gif04view);

        GifImageView gif05view = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gif05view);

        GifImageView gif06view = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gif06view);

        GifImageView gif07view = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gif07view);

        GifImageView gif15view = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gif15view);

        // Every row shows timeSerie, so all eight read 20.
        TextView time01 = findViewById(R.id.reps01);
        time01.setText(timeSerie);
        TextView time02 = findViewById(R.id.reps02);
        time02.setText(timeSerie);
        TextView time03 = findViewById(R.id.reps03);
        time03.setText(timeSerie);
        TextView time04 = findViewById(R.id.reps04);
        time04.setText(timeSerie);
        TextView time05 = findViewById(R.id.reps05);
        time05.setText(timeSerie);
        TextView time06 = findViewById(R.id.reps06);
        time06.setText(timeSerie);
        TextView time07 = findViewById(R.id.reps07);
        time07.setText(timeSerie);
        TextView time15 = findViewById(R.id.reps15);
        time15.setText(timeSerie);

        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // On tap, sends the slot's four values under the keys titulo, desc, gif and video. The
        // static fields are read at tap time, so the values reaching DetailActCls are whatever the
        // statics hold then.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        // Same pattern as the rows above, for slot 15.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Tabata06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        ImageView buttonClose = findViewById(R.id.buttonClose);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the override below, so closing finishes this screen and opens
                // TabataActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);

        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds DialogMenu with this activity as its context; nothing further is done
                // with the object here.
                new DialogMenu(Tabata06ActReps.this);
            }
        });


        ImageView buttonM = findViewById(R.id.buttonInfo);

        buttonM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo is an inner class whose constructor builds and shows the dialog, so
                // creating it is the whole call.
                new DialogInfo(Tabata06ActReps.this);
            }
        });

        // Passes the launch intent to onNewIntent; this class has no override, so any handling
        // comes from the superclass.
        onNewIntent(getIntent());

        // Checkbox per exercise; all checked opens the final dialog

        checkBox01 = findViewById(R.id.circle_check_box1);
        // Ids run 1 to 7 and then 15, matching the eight rows.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox15 = findViewById(R.id.circle_check_box15);


        // Every listener ignores isChecked and calls validar, so unchecking also runs the check,
        // which then does nothing because not all boxes are set.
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


        // Boxes may be checked in any order; the dialog opens on whichever check completes the set
        // of eight.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });


    }

    /**
     * Info sheet for the session. The constructor builds a titleless, full-width dialog anchored
     * to the bottom and shows it, reading the static title, description and times.
     */
    public class DialogInfo {
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, so this
            // order matters.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets the layout's own background shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Sizing goes after setContentView: full width, with the height wrapping the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the raw strings, for example "20" for work and "10" for rest.
            timeEx.setText(timeSerie);
            TextView timeRest = dialog.findViewById(R.id.textTimeRest);
            timeRest.setText(timePause);

            // The label and coach image are switched to the reps variants for this screen.
            TextView repsTittle = dialog.findViewById(R.id.tittle_time_reps);
            repsTittle.setText(R.string.hint_reps);

            ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = (Button) dialog.findViewById(R.id.buttonOk);

            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            dialog.show();

        }
    }

    /**
     * Completion sheet, built by validar. Besides showing buttons, its constructor assigns the
     * outer konfettiView and drawableShape, then calls rain, which depends on both.
     */
    public class DialogFinal {

        DialogFinal(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);
            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);


            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Runs the breath animation on the trophy image as soon as the dialog is built.
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            Button buttonSalir = (Button) dialog.findViewById(R.id.buttonSalir);

            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);

            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct over this screen; the dialog is not dismissed here.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }

            });

            Button buttonStart = (Button) dialog.findViewById(R.id.DoItAgain);

            buttonStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears all eight boxes before dismissing. If setChecked fires the listeners,
                    // validar sees unchecked boxes and opens nothing.
                    doItAgain();
                    dialog.dismiss();
                }

            });


            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);

            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the url_App string as plain text through the system chooser, titled
                    // "Share with".
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));

                }

            });

            // Wraps the logo as a confetti shape, with the flag passed as true, and stores it in
            // the outer field so rain can use it too.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Must be assigned before rain runs below, since rain starts its party on this view.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // Five seconds at 50 pieces per second gives about 250 pieces for each replay.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

            // Pieces spread over 90 degrees around angle 270, with speeds from 1 to 5, live 2000
            // ms, and start along the top edge from relative x 0.0 to 1.0.
            Party falling = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Tapping the confetti view plays the falling party again; each tap starts a new
            // burst.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(falling);
                }
            });

            // Plays the opening burst immediately, before the dialog is shown.
            rain();

            dialog.show();

        }
    }

    /**
     * Opening burst for DialogFinal. Five seconds at 100 per second gives about 500 pieces, fired
     * in all directions (spread 360) at speeds 0 to 15 from the top edge. It uses konfettiView and
     * drawableShape, so calling it before a DialogFinal has been built finds konfettiView null.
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
     * Runs on every check change and acts only when all eight boxes are checked. For example, with
     * seven checked, checking the last one builds and shows a new DialogFinal, and each later call
     * while all eight are set builds another one.
     */
    public void validar() {

        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() && checkBox05.isChecked()
                && checkBox06.isChecked() && checkBox07.isChecked() && checkBox15.isChecked()) {
            new DialogFinal(Tabata06ActReps.this);
        }
    }

    /**
     * Unchecks all eight boxes so the session can be marked again and validar can fire once more.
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
     * Back always finishes this screen and opens TabataActivity, whichever screen launched this
     * one.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, TabataActivity.class));
    }
}
