/*
 * Builds a fixed workout screen of fifteen exercises whose repetition count and rest time come
 * from the difficulty level saved in the "Workout" preferences. onCreate works out the level and
 * fills the public static exercise fields from string resources and from the Gifs and Videos
 * values. It then binds those fields to rows of labels, animated images and count labels. Tapping
 * a row opens DetailActCls with that exercise's data, and ticking a row's circular check box runs
 * validar, which opens the completion dialog once all fifteen boxes are ticked. The completion
 * dialog fires confetti through rain and offers exit, cool-down, share and repeat actions, with
 * doItAgain clearing the boxes for another round.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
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
 * Activity whose screen data lives partly in public static fields, so the values written by the
 * most recent onCreate are what the inner dialogs and any other reader see.
 */
public class Ent03ActivityReps extends AppCompatActivity {

    /**
     * Name, description, video and gif source for each of the fifteen exercise slots. Slot N is
     * shown in row N and sent to DetailActCls when that row is tapped. The fields are static, so
     * every run of onCreate overwrites them.
     */
    public static String ejercicio01, desc01, video01, gif01;
    public static String ejercicio02, desc02, video02, gif02;
    public static String ejercicio03, desc03, video03, gif03;
    public static String ejercicio04, desc04, video04, gif04;
    public static String ejercicio05, desc05, video05, gif05;
    public static String ejercicio06, desc06, video06, gif06;
    public static String ejercicio07, desc07, video07, gif07;
    public static String ejercicio08, desc08, video08, gif08;
    public static String ejercicio09, desc09, video09, gif09;
    public static String ejercicio10, desc10, video10, gif10;
    public static String ejercicio11, desc11, video11, gif11;
    public static String ejercicio12, desc12, video12, gif12;
    public static String ejercicio13, desc13, video13, gif13;
    public static String ejercicio14, desc14, video14, gif14;
    public static String ejercicio15, desc15, video15, gif15;

    /**
     * Repetition count and rest time, held as display strings. They are assigned only when one of
     * the three level flags is true; otherwise they keep whatever value they held before.
     */
    public static String timeSerie, timePause;
    /**
     * Resource ids, not text, for the routine title, description, header image and coach text.
     * textTitulo and textDesc are read again by both DialogFinal and DialogInfo.
     */
    public static int textTitulo, textDesc, imagenFondo, textCoach;

    /**
     * Assigned inside DialogFinal's constructor. rain reads both fields, so they stay null until
     * the completion dialog has been built at least once.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * One box per exercise row, in the same order as the slots. validar reads all fifteen and
     * doItAgain clears all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Handle to the private "Workout" preferences file, opened in onCreate and used only to read
     * the three level flags.
     */
    SharedPreferences sp;

    /**
     * Does all setup in a fixed order: header, level, slot data, row views, click listeners, then
     * check boxes and their listeners. That last step comes last so no box callback can run before
     * every field it touches is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Stored in the static fields first, so the header views below and both dialogs later read
        // the same ids.
        imagenFondo = R.drawable.clases_03;
        textTitulo = R.string.clases_03;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        // Header image, title and description are set from the resource ids just stored, not from
        // literal text.
        ImageView imagen = findViewById(R.id.image);
        imagen.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView textDes = findViewById(R.id.desc);
        textDes.setText(textDesc);

        //RECUPERAR EL NIVEL CONFIGURADO
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Reads each level flag once, with false as the default when the key is missing.
        boolean[] lv1 = { sp.getBoolean("level1", false) },
                lv2 = { sp.getBoolean("level2", false) },
                lv3 = { sp.getBoolean("level3", false) };
        // The chain takes the first true flag in the order level1, level2, level3. For example,
        // level1 false and level2 true gives 20 reps and 60 rest even if level3 is also true. With
        // all three false, nothing is assigned here.
        if (lv1[0]){
            timeSerie = "15";
            timePause = "65";
        }
        else if (lv2[0]) {
            timeSerie = "20";
            timePause = "60";
        }
        else if (lv3[0]){
            timeSerie = "25";
            timePause = "50";
        }

        // Slot 1 of fifteen. Each block resolves the localized name and description now, so the
        // text follows the current locale, and copies the matching Gifs and Videos values as they
        // are.
        ejercicio01 = getResources().getString(R.string.z03);
        desc01 = getResources().getString(R.string.Desc_z03);
        gif01 = Gifs.z03;
        video01 = Videos.z03;

        ejercicio02 = getResources().getString(R.string.z28);
        desc02 = getResources().getString(R.string.Desc_z28);
        gif02 = Gifs.z28;
        video02 = Videos.z28;

        ejercicio03 = getResources().getString(R.string.z37);
        desc03 = getResources().getString(R.string.Desc_z37);
        gif03 = Gifs.z37;
        video03 = Videos.z37;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z43);
        desc05 = getResources().getString(R.string.Desc_z43);
        gif05 = Gifs.z43;
        video05 = Videos.z43;

        ejercicio06 = getResources().getString(R.string.z49);
        desc06 = getResources().getString(R.string.Desc_z49);
        gif06 = Gifs.z49;
        video06 = Videos.z49;

        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;

        ejercicio08 = getResources().getString(R.string.z62);
        desc08 = getResources().getString(R.string.Desc_z62);
        gif08 = Gifs.z62;
        video08 = Videos.z62;

        ejercicio09 = getResources().getString(R.string.z70);
        desc09 = getResources().getString(R.string.Desc_z70);
        gif09 = Gifs.z70;
        video09 = Videos.z70;

        ejercicio10 = getResources().getString(R.string.z78);
        desc10 = getResources().getString(R.string.Desc_z78);
        gif10 = Gifs.z78;
        video10 = Videos.z78;

        ejercicio11 = getResources().getString(R.string.z88);
        desc11 = getResources().getString(R.string.Desc_z88);
        gif11 = Gifs.z88;
        video11 = Videos.z88;

        ejercicio12 = getResources().getString(R.string.z93);
        desc12 = getResources().getString(R.string.Desc_z93);
        gif12 = Gifs.z93;
        video12 = Videos.z93;

        ejercicio13 = getResources().getString(R.string.z95);
        desc13 = getResources().getString(R.string.Desc_z95);
        gif13 = Gifs.z95;
        video13 = Videos.z95;

        // Slots 14 and 15 take z76 and z77 after slot 13 takes z95. Screen order is set by these
        // assignments, not by the numeric suffix.
        ejercicio14 = getResources().getString(R.string.z76);
        desc14 = getResources().getString(R.string.Desc_z76);
        gif14 = Gifs.z76;
        video14 = Videos.z76;

        ejercicio15 = getResources().getString(R.string.z77);
        desc15 = getResources().getString(R.string.Desc_z77);
        gif15 = Gifs.z77;
        video15 = Videos.z77;

        // Labels text01 to text15 map one to one onto slots 1 to 15. A wrong id here would show a
        // name beside another exercise's animation.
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

        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);

        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);

        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);

        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);

        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // Glide loads each slot's gif value into its view. Glide.with(this) ties each request to
        // this activity's lifecycle, so loading stops with the screen.
        GifImageView gifView01 = findViewById(R.id.gif01);
        Glide.with(this)
                .load(gif01)
                .into(gifView01);

        GifImageView gifView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifView02);

        GifImageView gifView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifView03);

        GifImageView gifView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifView04);

        GifImageView gifView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifView05);

        GifImageView gifView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifView06);

        GifImageView gifView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifView07);

        GifImageView gifView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifView08);

        GifImageView gifView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifView09);

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifView15);

        // Every row shows the same timeSerie value; the count does not change from one exercise to
        // the next.
        TextView reps01 = findViewById(R.id.reps01);
        reps01.setText(timeSerie);

        TextView reps02 = findViewById(R.id.reps02);
        reps02.setText(timeSerie);

        TextView reps03 = findViewById(R.id.reps03);
        reps03.setText(timeSerie);

        TextView reps04 = findViewById(R.id.reps04);
        reps04.setText(timeSerie);

        TextView reps05 = findViewById(R.id.reps05);
        reps05.setText(timeSerie);

        TextView reps06 = findViewById(R.id.reps06);
        reps06.setText(timeSerie);

        TextView reps07 = findViewById(R.id.reps07);
        reps07.setText(timeSerie);

        TextView reps08 = findViewById(R.id.reps08);
        reps08.setText(timeSerie);

        TextView reps09 = findViewById(R.id.reps09);
        reps09.setText(timeSerie);

        TextView reps10 = findViewById(R.id.reps10);
        reps10.setText(timeSerie);

        TextView reps11 = findViewById(R.id.reps11);
        reps11.setText(timeSerie);

        TextView reps12 = findViewById(R.id.reps12);
        reps12.setText(timeSerie);

        TextView reps13 = findViewById(R.id.reps13);
        reps13.setText(timeSerie);

        TextView reps14 = findViewById(R.id.reps14);
        reps14.setText(timeSerie);

        TextView reps15 = findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Whole-row layouts act as the tap targets that open the exercise detail screen.
        LinearLayout buttom01 = findViewById(R.id.layoutEjer01);
        LinearLayout buttom02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttom03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttom04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttom05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttom06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttom07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttom08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttom09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttom10 = findViewById(R.id.layoutEjer10);
        LinearLayout buttom11 = findViewById(R.id.layoutEjer11);
        LinearLayout buttom12 = findViewById(R.id.layoutEjer12);
        LinearLayout buttom13 = findViewById(R.id.layoutEjer13);
        LinearLayout buttom14 = findViewById(R.id.layoutEjer14);
        LinearLayout buttom15 = findViewById(R.id.layoutEjer15);

        // Each row listener reads the static slot fields when tapped, not when registered, so it
        // sends whatever the fields hold at that moment.
        buttom01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four extra keys titulo, desc, gif and video must match the keys DetailActCls
                // reads back.
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        buttom02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        buttom03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        buttom04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        buttom05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        buttom06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        buttom07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        buttom08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        buttom09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        buttom10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });

        buttom11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });

        buttom12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });

        buttom13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });

        buttom14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });

        buttom15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon reuses onBackPressed, so it also finishes this screen and opens
        // WokoutsActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // DialogMenu gets this activity as its context; the created object is not kept.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.this);
            }
        });

        // DialogInfo is an inner class, so it reads timeSerie, timePause, textTitulo and textDesc
        // directly from this activity.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(Ent03ActivityReps.this);
            }
        });

        // Hands the launching intent to onNewIntent once, during creation.
        onNewIntent(getIntent());

        // The boxes are looked up only here, after every slot field is filled. Their listeners are
        // attached only after all fifteen are found, so validar never meets a null box.
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox10 = findViewById(R.id.circle_check_box10);
        checkBox11 = findViewById(R.id.circle_check_box11);
        checkBox12 = findViewById(R.id.circle_check_box12);
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every box gets a listener that ignores isChecked and rechecks all fifteen through
        // validar, so the boxes can be ticked in any order.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() { // Obtener la propiedad isChecked por esta devolución de llamada.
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

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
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
     * Runs on every change to any box and opens the completion dialog only when all fifteen are
     * ticked. Because it runs on each change, unticking and reticking one box while the other
     * fourteen stay ticked opens a new dialog each time.
     */
    public void validar(){
        // The && chain stops at the first unticked box. For example, with box 3 unticked, boxes 4
        // to 15 are not read.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){
            // The DialogFinal object is created only for its constructor's work; the instance
            // itself is dropped at once.
            new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03ActivityReps.DialogFinal(Ent03ActivityReps.this);
        }
    }

    /**
     * Completion dialog, built and shown entirely in its constructor. As an inner class it writes
     * the outer konfettiView and drawableShape fields, which rain reads later.
     */
    public class DialogFinal{

        DialogFinal(final Context context)

        {
            // requestWindowFeature comes before setContentView because Android requires window
            // features to be requested before content is added. The window size, animation and
            // gravity are set after the content.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);            //retirar titulo del dialog
            dialog.setCancelable(true);                           //para retroceder
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     //transparencia de dialogo
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);        //ajustar tamaño dialogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;  //animacion exit
            dialog.getWindow().setGravity(Gravity.BOTTOM);                                        //posicion final

            // Title and description show the routine's resource ids stored in onCreate, not the
            // name of any single exercise.
            TextView title = dialog.findViewById(R.id.tTittle);
            title.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            // Loads the breath animation and starts it on the trophy image while the dialog is
            // still being built.
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation pulse = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(pulse);

            // Exit only dismisses the dialog; all boxes stay ticked, so any further box change
            // that leaves all fifteen ticked reopens it.
            Button btnSalir = dialog.findViewById(R.id.buttonSalir);
            btnSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct through the dialog's context without dismissing the dialog, so
            // the dialog is still open behind the new screen.
            Button btnStretching = dialog.findViewById(R.id.buttonStretching);
            btnStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoolDownAct.class);
                    context.startActivity(intent);
                }
            });

            // Repeat clears every box through doItAgain and then dismisses, leaving the list ready
            // for another round.
            Button btnHacerDeNuevo = dialog.findViewById(R.id.DoItAgain);
            btnHacerDeNuevo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Share sends the app's url_App text through the system chooser, titled "Share with",
            // using a plain text send intent.
            ImageButton share = dialog.findViewById(R.id.buttonShare);
            share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });

            // The logo drawable is turned into a confetti shape and stored in the outer
            // drawableShape field, so both the tap burst below and rain can use it.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits 50 particles per second for 5 seconds, about 250 in all. This burst runs only
            // when the view is tapped.
            final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Fires at angle 270 with a 90-degree spread from a relative range across the top edge
            // (x 0.0 to 1.0 at y 0.0). Speeds run from 1 to 5, each particle lives 2000 ms, and
            // the shapes are thin rectangles plus the logo.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Each tap on the confetti view starts this party again, so repeated taps add more
            // bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain must run after konfettiView and drawableShape are assigned above, since it
            // reads both fields. It starts the confetti just before the dialog is shown.
            rain();
            dialog.show();
        }
    }

    /**
     * Routine info dialog, built and shown in its constructor with the same window setup as
     * DialogFinal: no title, transparent background, full width and pinned to the bottom.
     */
    public class DialogInfo{

        /**
         * Uses the same order as DialogFinal: the feature request before setContentView, then the
         * window sizing and gravity.
         */
        DialogInfo(final Context context)
        {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);             //retirar titulo del dialog
            dialog.setCancelable(true);                           //para retroceder
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));     //transparencia de dialogo
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);        //ajustar tamaño dialogo
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;  //animacion exit
            dialog.getWindow().setGravity(Gravity.BOTTOM);                                        //posicion final

            // Title and description reuse the routine resource ids stored by onCreate.
            TextView title = dialog.findViewById(R.id.textRutina);
            title.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.textDesc);
            desc.setText(textDesc);

            // Shows the level-based repetition count and rest time from the static fields. If no
            // level flag was true in onCreate, these show whatever the fields last held.
            TextView timeEx = dialog.findViewById(R.id.textTimeEx);
            timeEx.setText(timeSerie);

            TextView timeRes = dialog.findViewById(R.id.textTimeRest);
            timeRes.setText(timePause);

            // The header text and coach image are set in code to the repetitions wording and icon,
            // instead of relying on the layout's own values.
            TextView tittle = dialog.findViewById(R.id.tittle_time_reps);
            tittle.setText(R.string.hint_reps);

            ImageView trofeo = dialog.findViewById(R.id.ImgCoach);
            trofeo.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses; the dialog changes no state.
            Button btnOk = dialog.findViewById(R.id.buttonOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Unticks all fifteen boxes in order. Whether setChecked fires the box listeners depends on
     * CircleCheckBox. If it does, validar finds box 1 unticked from the first call onward, so no
     * completion dialog opens during the reset.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false);
        checkBox04.setChecked(false);
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);

    }

    /**
     * Back finishes this screen and then starts WokoutsActivity, so both the system back action
     * and the close icon always land on that screen.
     */
    @Override
    public void onBackPressed() {
        // finish is called first, but startActivity on the next line still runs in the same call,
        // so the new screen opens after this one is marked to end.
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Full burst of confetti shown when the completion dialog opens. It depends on DialogFinal
     * having set konfettiView and drawableShape first.
     */
    public void rain() {

        // Emits 100 particles per second for 5 seconds, about 500 in all, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360-degree spread sends particles in every direction. Speeds run from 0
        // to 15, the start point is anywhere between relative (0.0, 0.0) and (1.0, 0.0) on the top
        // edge, and the shapes are squares, circles and the logo in four fixed colors.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // konfettiView is non-null here only because rain is called from DialogFinal after that
        // field is assigned; calling rain earlier would reach a null view.
        konfettiView.start(party);

    }
}
