/*
 * Shows one workout as a checklist of fifteen exercises, with a per-exercise count and a rest
 * value that depend on the saved level, and opens a celebration dialog once every item is ticked.
 * onCreate reads three level flags from the "Workout" preferences to pick the count and rest
 * strings. It then fills the public static name, description, gif and video slots from resources,
 * binds them to the layout, and wires each row to open a detail screen with that slot's four
 * values. Every checkbox change calls validar, which opens DialogFinal only when all fifteen boxes
 * are checked. That dialog can clear the boxes through doItAgain, and it starts confetti through
 * rain, which relies on the confetti view and logo shape the dialog assigns first. DialogInfo and
 * DialogFinal both read the same static title, description and timing fields that onCreate sets.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12;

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
 * Checkbox references are per-instance state, but every content value lives in static fields. Any
 * instance, and any other class, therefore sees the values written by the most recent onCreate.
 */
public class Ent12ActivityReps extends AppCompatActivity {

    /**
     * Holds one completion marker per exercise row, in layout order. validar requires every one of
     * them to be checked, and doItAgain clears all of them. They stay null until onCreate looks
     * them up, so validar and doItAgain can only run after that lookup.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08,
            checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Preferences handle opened in onCreate and used only to read the three level flags.
     */
    SharedPreferences sp;
    /**
     * Resource ids, not text, for the header image, the title and the description. onCreate
     * assigns them, and both dialogs reuse the title and description ids.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Count and rest value as display strings, chosen from the saved level in onCreate. They are
     * only ever set as text and never parsed as numbers.
     */
    public static String timeSerie, timePause;

    /**
     * Both fields stay null until DialogFinal assigns them. rain dereferences konfettiView, so
     * calling it before a DialogFinal has been built would fail.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Exercise names, one per slot. Slot n in this group and in the description, gif and video
     * groups always describes the same exercise, and each row handler sends all four values for
     * one slot together.
     */
    public static String
            ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08,
            ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    public static String
            desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08,
            desc09, desc10, desc11, desc12, desc13, desc14, desc15;

    /**
     * Gif references copied from Gifs and handed to Glide as strings for the fifteen preview
     * views.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08,
            gif09, gif10, gif11, gif12, gif13, gif14, gif15;

    /**
     * Video references copied from Videos. They are not shown on this screen; each one is only
     * passed on to the detail screen for its row.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08,
            video09, video10, video11, video12, video13, video14, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The ids are stored in the static fields first, so the header views below and the dialogs
        // opened later all read the same values.
        imagenFondo = R.drawable.clases_12;
        textTitulo = R.string.clases_12;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView imgView = (ImageView) findViewById(R.id.image);
        // imagenFondo and textTitulo hold resource ids, so setImageResource and setText(int)
        // resolve them as a drawable and a string resource.
        imgView.setImageResource(imagenFondo);

        TextView textView = (TextView) findViewById(R.id.titulo);
        textView.setText(textTitulo);

        TextView txDesc = (TextView) findViewById(R.id.desc);
        txDesc.setText(textDesc);


        // Reads the level flags from private preferences named Workout. A key that was never
        // written counts as false.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] esatdo1 = {sp.getBoolean("level1", false)};
        boolean[] esatdo2 = {sp.getBoolean("level2", false)};
        boolean[] esatdo3 = {sp.getBoolean("level3", false)};

        // The checks run in the order level1, level2, level3, so the first flag that is set wins.
        // With level1 and level3 both true, timeSerie becomes 15 and timePause 65. With no flag
        // set, no branch runs and both fields keep whatever they held before, which is null in a
        // fresh process.
        if(esatdo1[0]){
            timeSerie = "15";
            timePause = "65";
        }
        else if(esatdo2[0]){
            timeSerie = "20";
            timePause = "60";
        }
        else if(esatdo3[0]){
            timeSerie = "25";
            timePause = "50";
        }



        // The fifteen slots are filled in a fixed order, the same as in Ent12Activity. The
        // resource keys are not consecutive, so the slot number and the key suffix differ.
        ejercicio01 = getResources().getString(R.string.z22);
        // The description, gif and video of a slot always use the same key as its name. Swapping
        // an exercise means changing all four lines of its group together, or the detail screen
        // would get mismatched values.
        desc01 = getResources().getString(R.string.Desc_z22);
        gif01 = Gifs.z22;
        video01 = Videos.z22;
        ejercicio02 = getResources().getString(R.string.z41);
        desc02 = getResources().getString(R.string.Desc_z41);
        gif02 = Gifs.z41;
        video02 = Videos.z41;
        ejercicio03 = getResources().getString(R.string.z42);
        desc03 = getResources().getString(R.string.Desc_z42);
        gif03 = Gifs.z42;
        video03 = Videos.z42;
        ejercicio04 = getResources().getString(R.string.z52);
        desc04 = getResources().getString(R.string.Desc_z52);
        gif04 = Gifs.z52;
        video04 = Videos.z52;
        ejercicio05 = getResources().getString(R.string.z53);
        desc05 = getResources().getString(R.string.Desc_z53);
        gif05 = Gifs.z53;
        video05 = Videos.z53;
        ejercicio06 = getResources().getString(R.string.z54);
        desc06 = getResources().getString(R.string.Desc_z54);
        gif06 = Gifs.z54;
        video06 = Videos.z54;

        ejercicio07 = getResources().getString(R.string.z60);
        desc07 = getResources().getString(R.string.Desc_z60);
        gif07 = Gifs.z60;
        video07 = Videos.z60;

        ejercicio08 = getResources().getString(R.string.z61);
        desc08 = getResources().getString(R.string.Desc_z61);
        gif08 = Gifs.z61;
        video08 = Videos.z61;

        ejercicio09 = getResources().getString(R.string.z93);
        desc09 = getResources().getString(R.string.Desc_z93);
        gif09 = Gifs.z93;
        video09 = Videos.z93;

        ejercicio10 = getResources().getString(R.string.z100);
        desc10 = getResources().getString(R.string.Desc_z100);
        gif10 = Gifs.z100;
        video10 = Videos.z100;

        ejercicio11 = getResources().getString(R.string.z101);
        desc11 = getResources().getString(R.string.Desc_z101);
        gif11 = Gifs.z101;
        video11 = Videos.z101;

        ejercicio12 = getResources().getString(R.string.z102);
        desc12 = getResources().getString(R.string.Desc_z102);
        gif12 = Gifs.z102;
        video12 = Videos.z102;

        ejercicio13 = getResources().getString(R.string.z103);
        desc13 = getResources().getString(R.string.Desc_z103);
        gif13 = Gifs.z103;
        video13 = Videos.z103;

        ejercicio14 = getResources().getString(R.string.z104);
        desc14 = getResources().getString(R.string.Desc_z104);
        gif14 = Gifs.z104;
        video14 = Videos.z104;

        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;




        // Names go into text01 to text15 in slot order. The number of a text view matches the row
        // layout, click handler, reps view and checkbox that belong to the same exercise.
        TextView ejerText01 = (TextView) findViewById(R.id.text01);
        ejerText01.setText(ejercicio01);
        TextView ejerText02 = (TextView) findViewById(R.id.text02);
        ejerText02.setText(ejercicio02);
        TextView ejerText03 = (TextView) findViewById(R.id.text03);
        ejerText03.setText(ejercicio03);
        TextView ejerText04 = (TextView) findViewById(R.id.text04);
        ejerText04.setText(ejercicio04);
        TextView ejerText05 = (TextView) findViewById(R.id.text05);
        ejerText05.setText(ejercicio05);
        TextView ejerText06 = (TextView) findViewById(R.id.text06);
        ejerText06.setText(ejercicio06);
        TextView ejerText07 = (TextView) findViewById(R.id.text07);
        ejerText07.setText(ejercicio07);
        TextView ejerText08 = (TextView) findViewById(R.id.text08);
        ejerText08.setText(ejercicio08);
        TextView ejerText09 = (TextView) findViewById(R.id.text09);
        ejerText09.setText(ejercicio09);
        TextView ejerText10 = (TextView) findViewById(R.id.text10);
        ejerText10.setText(ejercicio10);
        TextView ejerText11 = (TextView) findViewById(R.id.text11);
        ejerText11.setText(ejercicio11);
        TextView ejerText12 = (TextView) findViewById(R.id.text12);
        ejerText12.setText(ejercicio12);
        TextView ejerText13 = (TextView) findViewById(R.id.text13);
        ejerText13.setText(ejercicio13);
        TextView ejerText14 = (TextView) findViewById(R.id.text14);
        ejerText14.setText(ejercicio14);
        TextView ejerText15 = (TextView) findViewById(R.id.text15);
        ejerText15.setText(ejercicio15);



        //Gifs a los ejercicios

        GifImageView gif_ej1 = (GifImageView) findViewById(R.id.gif01);
        // Glide.with(this) ties each load to this activity's lifecycle, and the gif string is
        // loaded asynchronously. The views can therefore still be blank when onCreate returns and
        // fill in afterwards.
        Glide.with(this)
                .load(gif01)
                .into(gif_ej1);

        GifImageView gif_ej2 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gif_ej2);

        GifImageView gif_ej3 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gif_ej3);

        GifImageView gif_ej4 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gif_ej4);

        GifImageView gif_ej5 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gif_ej5);

        GifImageView gif_ej6 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gif_ej6);
        GifImageView gif_ej7 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gif_ej7);
        GifImageView gif_ej8 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gif_ej8);
        GifImageView gif_ej9 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gif_ej9);
        GifImageView gif_ej10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this)
                .load(gif10)
                .into(gif_ej10);
        GifImageView gif_ej11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this)
                .load(gif11)
                .into(gif_ej11);
        GifImageView gif_ej12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this)
                .load(gif12)
                .into(gif_ej12);
        GifImageView gif_ej13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this)
                .load(gif13)
                .into(gif_ej13);
        GifImageView gif_ej14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this)
                .load(gif14)
                .into(gif_ej14);
        GifImageView gif_ej15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gif_ej15);


        // Every row shows the same value, timeSerie, because the count depends only on the level
        // and not on the exercise.
        TextView rep01 = (TextView) findViewById(R.id.reps01);
        rep01.setText(timeSerie);
        TextView rep02 = (TextView) findViewById(R.id.reps02);
        rep02.setText(timeSerie);
        TextView rep03 = (TextView) findViewById(R.id.reps03);
        rep03.setText(timeSerie);
        TextView rep04 = (TextView) findViewById(R.id.reps04);
        rep04.setText(timeSerie);
        TextView rep05 = (TextView) findViewById(R.id.reps05);
        rep05.setText(timeSerie);
        TextView rep06 = (TextView) findViewById(R.id.reps06);
        rep06.setText(timeSerie);
        TextView rep07 = (TextView) findViewById(R.id.reps07);
        rep07.setText(timeSerie);
        TextView rep08 = (TextView) findViewById(R.id.reps08);
        rep08.setText(timeSerie);
        TextView rep09 = (TextView) findViewById(R.id.reps09);
        rep09.setText(timeSerie);
        TextView rep10 = (TextView) findViewById(R.id.reps10);
        rep10.setText(timeSerie);
        TextView rep11 = (TextView) findViewById(R.id.reps11);
        rep11.setText(timeSerie);
        TextView rep12 = (TextView) findViewById(R.id.reps12);
        rep12.setText(timeSerie);
        TextView rep13 = (TextView) findViewById(R.id.reps13);
        rep13.setText(timeSerie);
        TextView rep14 = (TextView) findViewById(R.id.reps14);
        rep14.setText(timeSerie);
        TextView rep15 = (TextView) findViewById(R.id.reps15);
        rep15.setText(timeSerie);


        // The whole row layouts serve as the tap targets for opening an exercise's details, not
        // just the text or the gif.
        LinearLayout buttEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout buttEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout buttEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout buttEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout buttEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout buttEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout buttEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout buttEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout buttEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout buttEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout buttEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout buttEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout buttEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout buttEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout buttEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        // The extras are read from the static fields when the row is tapped, not when the listener
        // is created, so they reflect the most recent onCreate. Every row uses the same four keys:
        // titulo, desc, gif and video.
        buttEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });
        buttEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        buttEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });
        buttEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });
        buttEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });
        buttEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        buttEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        buttEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        buttEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        buttEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        buttEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        buttEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        buttEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        buttEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        // Like every row handler above, this one differs only in which slot it sends. Row 15 sends
        // slot 15.
        buttEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ent12ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // The close button goes through onBackPressed, so it also finishes this screen and opens
        // WokoutsActivity rather than just returning to the previous one.
        ImageView buttonClose = (ImageView) findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = (ImageView) findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogMenu receives this activity as its context. This class keeps no reference
                // to the menu object.
                new DialogMenu(Ent12ActivityReps.this);
            }
        });

        ImageView buttonInfo = (ImageView) findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating the
                // object is all that is needed.
                new DialogInfo(Ent12ActivityReps.this);
            }
        });

        onNewIntent(getIntent());


        ///CHECK

        checkBox01 = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02 = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03 = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04 = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05 = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06 = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07 = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08 = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09 = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10 = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11 = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12 = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13 = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14 = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15 = (CircleCheckBox) findViewById(R.id.circle_check_box15);

        // All fifteen boxes share the same handler, which ignores isChecked. validar rechecks
        // every box on each change, so unchecking a box also runs it but finds an unchecked box
        // and opens nothing.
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
     * Opens DialogFinal whenever a change leaves all fifteen boxes checked. Ticking boxes 1 to 14
     * shows nothing, and ticking box 15 then opens the dialog. Unticking and reticking any one box
     * opens another dialog. The && chain stops at the first unchecked box it meets.
     */
    public void validar(){
        if(checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked() ) {
            // Reached only when all fifteen boxes are checked. The dialog shows itself from its
            // constructor, so nothing is kept here.
            new DialogFinal(Ent12ActivityReps.this);
        }
    }

    /**
     * Called by the DoItAgain button in DialogFinal. Once the first box is cleared, any validar
     * call these changes might trigger finds an unchecked box, so the reset never reopens the
     * final dialog.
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

    @Override
    public void onBackPressed() {
        // finish runs before startActivity so this screen leaves the back stack. Going back from
        // WokoutsActivity therefore does not return to this checklist.
        finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Needs konfettiView and drawableShape, which DialogFinal sets just before it calls this. It
     * emits for 5 seconds at 100 pieces per second, roughly 500 pieces, from points spread along
     * the top edge of the view between relative x 0.0 and 1.0.
     */
    public void rain (){
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Each piece is a square, a circle or the logo drawable, with a speed between 0 and 15.
        // The spread of 360 sends pieces in every direction from the emit line.
        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(
                                Arrays.asList(
                                        Shape.Square.INSTANCE,
                                        Shape.Circle.INSTANCE,
                                        drawableShape))
                        .colors(
                                Arrays.asList(
                                        0xfce18a,
                                        0xff726d,
                                        0xf4306d,
                                        0xB48def
                                )
                        )
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Bottom-anchored summary of the workout's title, description, count and rest value. It is
     * built and shown entirely in the constructor, so callers only create it.
     */
    public class DialogInfo {
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so the back button closes it as well as the OK button.
            dialog.setCancelable(true);
            // The window is made transparent and, after the content is set, stretched to full
            // width with wrapped height, using the DialogAnimation style and anchored at the
            // bottom.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView text1 = (TextView) dialog.findViewById(R.id.textRutina);
            // textTitulo and textDesc are resource ids, so setText resolves them as string
            // resources.
            text1.setText(textTitulo);

            TextView text2 = (TextView) dialog.findViewById(R.id.textDesc);
            text2.setText(textDesc);

            TextView text3 = (TextView) dialog.findViewById(R.id.textTimeEx);
            // timeSerie goes in the exercise slot and timePause in the rest slot. Both come from
            // the level chosen in onCreate.
            text3.setText(timeSerie);

            TextView text4 = (TextView) dialog.findViewById(R.id.textTimeRest);
            text4.setText(timePause);

            TextView text5 = (TextView) dialog.findViewById(R.id.tittle_time_reps);
            // The heading text and coach image are fixed resources, the same for every level.
            text5.setText(R.string.hint_reps);

            ImageView imgView = (ImageView) dialog.findViewById(R.id.ImgCoach);
            imgView.setImageResource(R.drawable.ic_coach_reps);

            Button buttonClose = (Button) dialog.findViewById(R.id.buttonOk);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final variable lets the listener dismiss the same dialog instance it
                    // belongs to.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Completion dialog opened by validar. Besides closing, it offers the cool-down screen, a
     * reset of the checklist and a share action. It also sets up both confetti effects and starts
     * the automatic one before it shows.
     */
    public class DialogFinal {
        DialogFinal(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The dialog window is set up the same way as in DialogInfo: no title, cancelable,
            // transparent background, full width and bottom-anchored.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle = (TextView) dialog.findViewById(R.id.tTittle);
            tittle.setText(textTitulo);

            TextView desc = (TextView) dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView imgView = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation runs on the trophy image from the moment the dialog is built.
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            imgView.startAnimation(myAnim);

            Button buttonClose = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts CoolDownAct from the dialog's context without dismissing the dialog
                    // or finishing this activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button doItAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dialog closes. Because the cleared boxes
                    // keep validar from firing, this order never opens a second dialog.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Shares the url_App string as plain text through the system chooser titled
                    // Share with.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            //Animación
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Turns the logo into a confetti shape with konfetti's tint flag set to true. Both the
            // automatic rain and the tap burst use this shape.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The view is stored in the field so rain can reach it, and this assignment has to
            // come before the rain call below.
            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Tap-triggered burst of 50 pieces per second for 5 seconds, roughly 250 pieces. It is
            // aimed at angle 270 with a 90 degree spread, speeds from 1 to 5, each piece living
            // 2000 ms, and emitted along the top edge between relative x 0.0 and 1.0. It is built
            // once and reused on every tap.
            final Party party = new PartyFactory(emitter)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts another run of the same Party, so repeated taps add bursts
                    // while earlier ones may still be running.
                    konfettiView.start(party);
                }
            });

            // Runs automatically while the dialog is being built and before it is shown, using the
            // view and shape assigned just above.
            rain();

            //Animación end

            dialog.show();
        }
    }

}
