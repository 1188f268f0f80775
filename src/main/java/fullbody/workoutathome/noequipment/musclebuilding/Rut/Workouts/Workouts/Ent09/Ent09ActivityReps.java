/*
 * Shows one fixed fifteen-exercise routine as a checklist. onCreate fills the header, picks a
 * repetition count and a rest value from the "Workout" preferences, loads each slot's name,
 * description, gif and video into the public static fields and the matching rows, and wires every
 * row, button and check box. Tapping a row opens DetailActCls with that slot's four values;
 * ticking any box runs validar, which builds DialogFinal once all fifteen are ticked. DialogFinal
 * and rain share the konfettiView and drawableShape fields, so DialogFinal assigns both before
 * calling rain, and both dialogs read static values that onCreate must already have set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09;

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
 * Most per-exercise data sits in static fields, so every instance of this activity in the process
 * shares the same values, and each run of onCreate rewrites them.
 */
public class Ent09ActivityReps extends AppCompatActivity {

    /**
     * Opened on the "Workout" file in onCreate and read only there, for the three level flags.
     */
    SharedPreferences sp;

    /**
     * Exercise names per slot, filled from string resources in onCreate; the row listeners read
     * them again at tap time, not when they are wired.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;
    /**
     * Descriptions per slot, sent on as the "desc" extra when a row is tapped.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    /**
     * Per-slot values handed to Glide's load for the row animations and sent on as the "gif"
     * extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;
    /**
     * Used on this screen only as the "video" extra passed to DetailActCls.
     */
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;

    /**
     * Kept as strings because they go straight into TextViews. timeSerie fills every reps row and
     * the info dialog's exercise field; timePause fills only the info dialog's rest field. If none
     * of the three level flags is set, both keep their earlier value, which is null before any run
     * has set them.
     */
    public static String timeSerie, timePause;

    /**
     * One box per slot, numbered like the rows; validar reads all fifteen and doItAgain clears all
     * fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11,
            checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Resource ids for the routine header, set in onCreate and read later by DialogFinal and
     * DialogInfo, so neither dialog should be built before onCreate has run.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

         // Assigned before any view uses them, because the header views just below and both
         // dialogs read these ids.
         imagenFondo = R.drawable.clases_09;
         textTitulo = R.string.clases_09;
         textDesc = R.string.Desc_workouts;
         textCoach = R.string.coach_workout;

        ImageView imgFondo = (ImageView) findViewById(R.id.image);
        TextView tituloRut = (TextView) findViewById(R.id.titulo);
        TextView descRut = (TextView) findViewById(R.id.desc);

        imgFondo.setImageResource(imagenFondo);
        tituloRut.setText(textTitulo);
        descRut.setText(textDesc);

        // Private preferences file shared by name; only the level flags are read from it here.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Each flag sits in a one-element array and only index 0 is ever read; a missing key
        // counts as false.
        boolean[] h = {sp.getBoolean("level1", false)};
        boolean[] m = {sp.getBoolean("level2", false)};
        boolean[] l = {sp.getBoolean("level3", false)};

        // Flags are tested in the order level1, level2, level3 and the first true one wins: with
        // level1 and level3 both set the values are "15" and "65". The three pairs are 15/65,
        // 20/60 and 25/50.
        if (h[0]){
            timeSerie = "15";
            timePause = "65";
        } else if (m[0]){
            timeSerie = "20";
            timePause = "60";
        } else if (l[0]){
            timeSerie = "25";
            timePause = "50";
        }

        //EJERCICIOS

        ejercicio01 = getResources().getString(R.string.z01);
        desc01 = getResources().getString(R.string.Desc_z01);
        gif01 = Gifs.z01;
        video01 =  Videos.z01;

        // Slot numbers and resource keys part ways from here: slot 02 uses z07, slot 03 uses z15,
        // and so on up to slot 15 with z64. A slot's name, description, gif and video all come
        // from one key, so changing an exercise means changing all four lines together.
        ejercicio02 = getResources().getString(R.string.z07);
        desc02 = getResources().getString(R.string.Desc_z07);
        gif02 = Gifs.z07;
        video02 =  Videos.z07;

        ejercicio03 = getResources().getString(R.string.z15);
        desc03 = getResources().getString(R.string.Desc_z15);
        gif03 = Gifs.z15;
        video03 =  Videos.z15;

        ejercicio04 = getResources().getString(R.string.z19);
        desc04 = getResources().getString(R.string.Desc_z19);
        gif04 = Gifs.z19;
        video04 =  Videos.z19;

        ejercicio05 = getResources().getString(R.string.z22);
        desc05 = getResources().getString(R.string.Desc_z22);
        gif05 = Gifs.z22;
        video05 =  Videos.z22;

        ejercicio06 = getResources().getString(R.string.z32);
        desc06 = getResources().getString(R.string.Desc_z32);
        gif06 = Gifs.z32;
        video06 =  Videos.z32;

        ejercicio07 = getResources().getString(R.string.z34);
        desc07 = getResources().getString(R.string.Desc_z34);
        gif07 = Gifs.z34;
        video07 =  Videos.z34;

        ejercicio08 = getResources().getString(R.string.z41);
        desc08 = getResources().getString(R.string.Desc_z41);
        gif08 = Gifs.z41;
        video08 =  Videos.z41;

        ejercicio09 = getResources().getString(R.string.z42);
        desc09 = getResources().getString(R.string.Desc_z42);
        gif09 = Gifs.z42;
        video09 =  Videos.z42;

        ejercicio10 = getResources().getString(R.string.z43);
        desc10 = getResources().getString(R.string.Desc_z43);
        gif10 = Gifs.z43;
        video10 =  Videos.z43;

        ejercicio11 = getResources().getString(R.string.z59);
        desc11 = getResources().getString(R.string.Desc_z59);
        gif11 = Gifs.z59;
        video11 =  Videos.z59;

        ejercicio12 = getResources().getString(R.string.z60);
        desc12 = getResources().getString(R.string.Desc_z60);
        gif12 = Gifs.z60;
        video12 =  Videos.z60;

        ejercicio13 = getResources().getString(R.string.z61);
        desc13 = getResources().getString(R.string.Desc_z61);
        gif13 = Gifs.z61;
        video13 =  Videos.z61;

        ejercicio14 = getResources().getString(R.string.z63);
        desc14 = getResources().getString(R.string.Desc_z63);
        gif14 = Gifs.z63;
        video14 =  Videos.z63;

        ejercicio15 = getResources().getString(R.string.z64);
        desc15 = getResources().getString(R.string.Desc_z64);
        gif15 = Gifs.z64;
        video15 =  Videos.z64;

        // text01 to text15 get slots 01 to 15 in order, so layout ids and slot numbers must stay
        // paired or a row would show another slot's name.
        TextView nombre01 = (TextView) findViewById(R.id.text01);
        nombre01.setText(ejercicio01);

        TextView nombre02 = (TextView) findViewById(R.id.text02);
        nombre02.setText(ejercicio02);

        TextView nombre03 = (TextView) findViewById(R.id.text03);
        nombre03.setText(ejercicio03);

        TextView nombre04 = (TextView) findViewById(R.id.text04);
        nombre04.setText(ejercicio04);

        TextView nombre05 = (TextView) findViewById(R.id.text05);
        nombre05.setText(ejercicio05);

        TextView nombre06 = (TextView) findViewById(R.id.text06);
        nombre06.setText(ejercicio06);

        TextView nombre07 = (TextView) findViewById(R.id.text07);
        nombre07.setText(ejercicio07);

        TextView nombre08 = (TextView) findViewById(R.id.text08);
        nombre08.setText(ejercicio08);

        TextView nombre09 = (TextView) findViewById(R.id.text09);
        nombre09.setText(ejercicio09);

        TextView nombre10 = (TextView) findViewById(R.id.text10);
        nombre10.setText(ejercicio10);

        TextView nombre11 = (TextView) findViewById(R.id.text11);
        nombre11.setText(ejercicio11);

        TextView nombre12 = (TextView) findViewById(R.id.text12);
        nombre12.setText(ejercicio12);

        TextView nombre13 = (TextView) findViewById(R.id.text13);
        nombre13.setText(ejercicio13);

        TextView nombre14 = (TextView) findViewById(R.id.text14);
        nombre14.setText(ejercicio14);

        TextView nombre15 = (TextView) findViewById(R.id.text15);
        nombre15.setText(ejercicio15);

        // Glide is tied to this activity through with(this) and loads each slot's gif value into
        // the view of the same number.
        GifImageView imagen01 = (GifImageView) findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(imagen01);

        GifImageView imagen02 = (GifImageView) findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imagen02);

        GifImageView imagen03 = (GifImageView) findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imagen03);

        GifImageView imagen04 = (GifImageView) findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imagen04);

        GifImageView imagen05 = (GifImageView) findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imagen05);

        GifImageView imagen06 = (GifImageView) findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imagen06);

        GifImageView imagen07 = (GifImageView) findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imagen07);

        GifImageView imagen08 = (GifImageView) findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imagen08);

        GifImageView imagen09 = (GifImageView) findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imagen09);

        GifImageView imagen10 = (GifImageView) findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(imagen10);

        GifImageView imagen11 = (GifImageView) findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(imagen11);

        GifImageView imagen12 = (GifImageView) findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(imagen12);

        GifImageView imagen13 = (GifImageView) findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(imagen13);

        GifImageView imagen14 = (GifImageView) findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(imagen14);

        GifImageView imagen15 = (GifImageView) findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imagen15);

        // Every row shows the same timeSerie, so the count depends only on the level: with level2
        // set, all fifteen rows read "20".
        TextView reps01 = (TextView) findViewById(R.id.reps01);
        reps01.setText(timeSerie);

        TextView reps02 = (TextView) findViewById(R.id.reps02);
        reps02.setText(timeSerie);

        TextView reps03 = (TextView) findViewById(R.id.reps03);
        reps03.setText(timeSerie);

        TextView reps04 = (TextView) findViewById(R.id.reps04);
        reps04.setText(timeSerie);

        TextView reps05 = (TextView) findViewById(R.id.reps05);
        reps05.setText(timeSerie);

        TextView reps06 = (TextView) findViewById(R.id.reps06);
        reps06.setText(timeSerie);

        TextView reps07 = (TextView) findViewById(R.id.reps07);
        reps07.setText(timeSerie);

        TextView reps08 = (TextView) findViewById(R.id.reps08);
        reps08.setText(timeSerie);

        TextView reps09 = (TextView) findViewById(R.id.reps09);
        reps09.setText(timeSerie);

        TextView reps10 = (TextView) findViewById(R.id.reps10);
        reps10.setText(timeSerie);

        TextView reps11 = (TextView) findViewById(R.id.reps11);
        reps11.setText(timeSerie);

        TextView reps12 = (TextView) findViewById(R.id.reps12);
        reps12.setText(timeSerie);

        TextView reps13 = (TextView) findViewById(R.id.reps13);
        reps13.setText(timeSerie);

        TextView reps14 = (TextView) findViewById(R.id.reps14);
        reps14.setText(timeSerie);

        TextView reps15 = (TextView) findViewById(R.id.reps15);
        reps15.setText(timeSerie);

        // Each LinearLayout is a whole exercise row, so a tap anywhere on it opens the detail
        // screen.
        LinearLayout layoutEjer01 = (LinearLayout) findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = (LinearLayout) findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = (LinearLayout) findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = (LinearLayout) findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = (LinearLayout) findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = (LinearLayout) findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = (LinearLayout) findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = (LinearLayout) findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = (LinearLayout) findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = (LinearLayout) findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = (LinearLayout) findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = (LinearLayout) findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = (LinearLayout) findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = (LinearLayout) findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = (LinearLayout) findViewById(R.id.layoutEjer15);

        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intent carries the slot's name, description, gif and video under the keys
                // titulo, desc, gif and video; the other fourteen row listeners repeat this with
                // their own slot's fields.
                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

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

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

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

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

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

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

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

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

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

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });
        // Same pattern for slot 07; each listener reads its static fields when tapped, so it sends
        // whatever onCreate last stored there.
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        });
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Ent09ActivityReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // Close goes through onBackPressed, so it too finishes this screen and starts
        // WokoutsActivity.
        ImageView close = (ImageView) findViewById(R.id.buttonClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView menu = (ImageView) findViewById(R.id.buttonMenu);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DialogMenu reference is not kept; the constructor call with this activity is
                // the whole action.
                DialogMenu dialogMenu = new DialogMenu(Ent09ActivityReps.this);
            }
        });

        ImageView info = (ImageView) findViewById(R.id.buttonInfo);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside the constructor, so creating it is
                // enough; it reads timeSerie and timePause as they stand at tap time.
                DialogInfo dialogInfo = new DialogInfo(Ent09ActivityReps.this);
            }
        });

        onNewIntent(getIntent());

        // circle_check_box1 to circle_check_box15 map to slots 01 to 15, matching the box index
        // validar uses.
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

        // Every box calls validar on each change, ticked or unticked; the isChecked argument goes
        // unused because validar rereads all fifteen boxes itself.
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
     * Takes a snapshot of all fifteen boxes and opens DialogFinal only when every one is ticked;
     * with fourteen ticked nothing happens. Because it runs on every change, unticking and
     * reticking any box after completion opens another DialogFinal.
     */
    public void validar() {
        // Index i holds box i+1, so index 0 is checkBox01 and index 14 is checkBox15.
        boolean[] ejercicio01Hecho = {checkBox01.isChecked(), checkBox02.isChecked(), checkBox03.isChecked(), checkBox04.isChecked(),
                checkBox05.isChecked(), checkBox06.isChecked(), checkBox07.isChecked(), checkBox08.isChecked(), checkBox09.isChecked()
                ,checkBox10.isChecked(), checkBox11.isChecked(), checkBox12.isChecked(), checkBox13.isChecked(), checkBox14.isChecked(),
                checkBox15.isChecked()};

        if (ejercicio01Hecho[0] == true && ejercicio01Hecho[1] == true && ejercicio01Hecho[2] == true && ejercicio01Hecho[3] == true
                && ejercicio01Hecho[4] == true && ejercicio01Hecho[5] == true && ejercicio01Hecho[6] == true && ejercicio01Hecho[7] == true
                && ejercicio01Hecho[8] == true && ejercicio01Hecho[9] == true && ejercicio01Hecho[10] == true && ejercicio01Hecho[11] == true
                && ejercicio01Hecho[12] == true && ejercicio01Hecho[13] == true && ejercicio01Hecho[14] == true){
            // DialogFinal shows its dialog from its constructor; the object itself is not kept.
            DialogFinal dialogFinal = new DialogFinal(Ent09ActivityReps.this);
        }
    }

    /**
     * Clears all fifteen boxes so the routine can be run again; DialogFinal's again button calls
     * it before dismissing. If CircleCheckBox reports these changes to the listeners, validar
     * cannot open a dialog here, since the first cleared box already leaves it short of fifteen.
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
     * Shared by DialogFinal and rain: DialogFinal sets both before calling rain, and each new
     * DialogFinal replaces them, so rain always targets the newest dialog's view. Both stay null
     * until the first DialogFinal is built.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;

    /**
     * Back always finishes this activity and starts WokoutsActivity rather than returning to the
     * screen below; the close button takes the same path.
     */
    @Override
    public void onBackPressed() {
        this.finish();
        startActivity(new Intent(this, WokoutsActivity.class));
    }

    /**
     * Completion dialog built and shown entirely in its constructor. Being an inner class lets its
     * buttons call doItAgain and lets it set the shared confetti fields that rain reads.
     */
    public class DialogFinal{

        DialogFinal(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or a tap outside closes it, the same as the exit button.
            dialog.setCancelable(true);

            // The transparent window background lets the layout's own shape show. Full width,
            // wrapped height and BOTTOM gravity make the dialog a full-width sheet at the bottom
            // of the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // The window animation style is set on the attributes before show, so it applies when
            // the dialog appears.
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tituloRut = (TextView) dialog.findViewById(R.id.tTittle);
            TextView descRut = (TextView) dialog.findViewById(R.id.tDesc);

            // Same title and description ids as the screen header, read from the static fields
            // that onCreate set.
            tituloRut.setText(textTitulo);
            descRut.setText(textDesc);

            ImageView trofeo = (ImageView) dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy while the dialog is still being built, so
            // it is already running when the dialog shows.
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonSalir);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button stretchin = (Button) dialog.findViewById(R.id.buttonStretching);
            stretchin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens CoolDownAct without dismissing this dialog or finishing the activity.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });
            Button again = (Button) dialog.findViewById(R.id.DoItAgain);
            again.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dialog closes; neither step can reopen
                    // DialogFinal, because validar needs all fifteen ticked.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = (ImageButton) dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                   // Shares the url_App string as plain text through the system chooser titled
                   // "Share with".
                   Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(i, "Share with"));

                }
            });

            // The logo drawable becomes a confetti shape; it is stored in the shared field so rain
            // can mix it with squares and circles.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            konfettiView = (KonfettiView) dialog.findViewById(R.id.konfettiView);
            // Emits 50 pieces a second for 5 seconds, 250 in all, each living 2000 ms, spread
            // across the top edge from x 0.0 to 1.0 at y 0.0, at angle 270 with a spread of 90.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();
            // Each tap on the confetti view starts this same party again, another 250 pieces; the
            // party is built once and reused.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain reads konfettiView and drawableShape, both assigned just above, so this call
            // must stay after them; it starts the confetti before dialog.show.
            rain();
            dialog.show();
        }
    }

    /**
     * Fires 100 pieces a second for 5 seconds, 500 in all, from across the top edge with a 360
     * spread and speeds between 0 and 15, mixing squares, circles and the logo shape in four set
     * colours. It reads konfettiView and drawableShape from the fields, so it must only be called
     * after a DialogFinal has assigned them, as DialogFinal does.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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

    /**
     * Routine info sheet built and shown in its constructor, with the same bottom-sheet window
     * setup as DialogFinal.
     */
    public class DialogInfo {

        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            TextView textDescRut = (TextView) dialog.findViewById(R.id.textDesc);

            // textTimeEx gets timeSerie and textTimeRest gets timePause; with level3 set they read
            // "25" and "50".
            TextView textTime01 = (TextView) dialog.findViewById(R.id.textTimeEx);

            textTime01.setText(timeSerie);

            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);

            textTimeRest.setText(timePause);

            // The heading is set to hint_reps and the coach image to the reps icon, so the
            // dialog_info layout shows this as a repetition routine.
            TextView titleTimeReps = (TextView) dialog.findViewById(R.id.tittle_time_reps);

            titleTimeReps.setText(R.string.hint_reps);

            ImageView imgInfo = (ImageView) dialog.findViewById(R.id.ImgCoach);

            imgInfo.setImageResource(R.drawable.ic_coach_reps);

            // Same header ids as the screen and DialogFinal, taken from the static fields.
            textRutina.setText(textTitulo);
            textDescRut.setText(textDesc);

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOk);

            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK button only dismisses; nothing on the screen changes.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
