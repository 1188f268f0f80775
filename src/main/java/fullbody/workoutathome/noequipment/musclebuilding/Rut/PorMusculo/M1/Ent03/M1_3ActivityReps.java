/*
 * Shows a fixed fifteen-slot workout screen, locked to portrait, and lets the user tick each slot
 * off as it is done. onCreate fills a set of public static fields with the routine header, the
 * exercise text and media, and the work and rest values picked from saved level flags, then binds
 * them to the rows and the two dialogs. Every check box change calls validar, which opens
 * DialogFinal only while all fifteen boxes are ticked. DialogFinal stores its confetti view and
 * logo shape in fields that rain() then reads, and its repeat button clears the boxes through
 * doItAgain. The back button and the close icon both finish this screen and open M1HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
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

public class M1_3ActivityReps extends AppCompatActivity {

    /**
     * Exercise names for slots 01 to 15, filled from string resources in onCreate. They are
     * static, so each new instance overwrites the values of the last one, and the row click
     * listeners read them only when a row is tapped.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05;
    public static String ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10;
    public static String ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;

    /**
     * Descriptions for slots 01 to 15, indexed like the names; they are read only as the "desc"
     * extra sent to DetailActCls.
     */
    public static String desc01, desc02, desc03, desc04, desc05;
    public static String desc06, desc07, desc08, desc09, desc10;
    public static String desc11, desc12, desc13, desc14, desc15;

    /**
     * Gif sources for slots 01 to 15, taken from the Gifs class; onCreate hands each one to Glide
     * for its row and also sends it as the "gif" extra.
     */
    public static String gif01, gif02, gif03, gif04, gif05;
    public static String gif06, gif07, gif08, gif09, gif10;
    public static String gif11, gif12, gif13, gif14, gif15;

    /**
     * Video values for slots 01 to 15, taken from the Videos class; this screen never plays them
     * and only passes each one on as the "video" extra.
     */
    public static String video01, video02, video03, video04, video05;
    public static String video06, video07, video08, video09, video10;
    public static String video11, video12, video13, video14, video15;

    /**
     * Resource ids for the header image, title and description, set at the start of onCreate;
     * DialogFinal and DialogInfo read the title and description ids again when they open.
     */
    public static  int imagenFondo;
    public static  int textTitulo;
    public static  int textDesc;
    /**
     * Work and rest values kept as strings so they can go straight into setText; only timeSerie
     * reaches the rows, while DialogInfo shows both.
     */
    public static String timeSerie, timePause;

    /**
     * One check box per slot; they are assigned in onCreate before any listener is attached, which
     * validar relies on because it reads all fifteen.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05;
    CircleCheckBox checkBox06, checkBox07, checkBox08, checkBox09, checkBox10;
    CircleCheckBox checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Both stay null until DialogFinal sets them, and rain() reads both, so rain() can only run
     * after a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape  = null;
    /**
     * Handle to the "Workout" preferences, read only in onCreate to choose the level values.
     */
    SharedPreferences sp;

    /**
     * Sets up the whole screen in one pass: header, level values, fifteen rows with text, gif,
     * reps and click action, the three header buttons, and finally the check boxes and their
     * listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is fixed before the layout is inflated, so the screen is always laid out
        // in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_clase_reps);

        // These are written to the static fields rather than locals because the dialogs read the
        // same ids later.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.musculo_1;
        textDesc = R.string.Desc_PorMusculo_30;

        ImageView ImgFondo = findViewById(R.id.image);
        ImgFondo.setImageResource(imagenFondo);

        TextView tTitulo = findViewById(R.id.titulo);
        tTitulo.setText(textTitulo);

        TextView tDesc = findViewById(R.id.desc);
        tDesc.setText(textDesc);

        // Each level flag is read with false as the default, so a key that was never saved counts
        // as unset.
        sp = getSharedPreferences("Workout", MODE_PRIVATE);
        // Each flag is held in a one-element array and only ever read back through index 0.
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The first flag that is true wins, in the order level1, level2, level3. For example, if
        // level1 and level3 are both true, timeSerie is "20" and timePause is "70". If none is
        // true, neither field is assigned here, so both keep what an earlier run of this class
        // left in them, or null if no run did.
        if (level1[0]){
            timeSerie = "20";
            timePause = "70";
        } else if (level2[0]){
            timeSerie = "25";
            timePause = "60";
        } else if (level3[0]){
            timeSerie = "30";
            timePause = "50";
        }

        //EJERCICIOS ...
        ejercicio01 = getResources().getString(R.string.z11);
        // Each slot takes its name and description from string resources, and its gif and video
        // from the Gifs and Videos classes, all keyed by the same entry name, so the four values
        // for a slot always describe one exercise.
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z21);
        desc02 = getResources().getString(R.string.Desc_z21);
        gif02 = Gifs.z21;
        video02 = Videos.z21;

        ejercicio03 = getResources().getString(R.string.z37);
        desc03 = getResources().getString(R.string.Desc_z37);
        gif03 = Gifs.z37;
        video03 = Videos.z37;

        ejercicio04 = getResources().getString(R.string.z91);
        desc04 = getResources().getString(R.string.Desc_z91);
        gif04 = Gifs.z91;
        video04 = Videos.z91;

        ejercicio05 = getResources().getString(R.string.z23);
        desc05 = getResources().getString(R.string.Desc_z23);
        gif05 = Gifs.z23;
        video05 = Videos.z23;

        // Slots 06 to 10 repeat slots 01 to 05 in the same order, z11, z21, z37, z91, z23, so slot
        // n and slot n+5 show the same exercise; a change to the order has to be made in every
        // round.
        ejercicio06 = getResources().getString(R.string.z11);
        desc06 = getResources().getString(R.string.Desc_z11);
        gif06 = Gifs.z11;
        video06 = Videos.z11;

        ejercicio07 = getResources().getString(R.string.z21);
        desc07 = getResources().getString(R.string.Desc_z21);
        gif07 = Gifs.z21;
        video07 = Videos.z21;

        ejercicio08 = getResources().getString(R.string.z37);
        desc08 = getResources().getString(R.string.Desc_z37);
        gif08 = Gifs.z37;
        video08 = Videos.z37;

        ejercicio09 = getResources().getString(R.string.z91);
        desc09 = getResources().getString(R.string.Desc_z91);
        gif09 = Gifs.z91;
        video09 = Videos.z91;

        ejercicio10 = getResources().getString(R.string.z23);
        desc10 = getResources().getString(R.string.Desc_z23);
        gif10 = Gifs.z23;
        video10 = Videos.z23;

        // Slots 11 to 15 repeat the same five entries a third time, giving three rounds of five
        // exercises.
        ejercicio11 = getResources().getString(R.string.z11);
        desc11 = getResources().getString(R.string.Desc_z11);
        gif11 = Gifs.z11;
        video11 = Videos.z11;

        ejercicio12 = getResources().getString(R.string.z21);
        desc12 = getResources().getString(R.string.Desc_z21);
        gif12 = Gifs.z21;
        video12 = Videos.z21;

        ejercicio13 = getResources().getString(R.string.z37);
        desc13 = getResources().getString(R.string.Desc_z37);
        gif13 = Gifs.z37;
        video13 = Videos.z37;

        ejercicio14 = getResources().getString(R.string.z91);
        desc14 = getResources().getString(R.string.Desc_z91);
        gif14 = Gifs.z91;
        video14 = Videos.z91;

        ejercicio15 = getResources().getString(R.string.z23);
        desc15 = getResources().getString(R.string.Desc_z23);
        gif15 = Gifs.z23;
        video15 = Videos.z23;

        // Binds each name to its row label; the view ids text01 to text15 must line up with slot
        // numbers 01 to 15.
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

        // Glide loads each gif source into its row's GifImageView; the request is tied to this
        // activity through Glide.with(this).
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

        GifImageView gifView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifView10);

        GifImageView gifView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifView11);

        GifImageView gifView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifView12);

        GifImageView gifView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifView13);

        GifImageView gifView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifView14);

        GifImageView gifView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same value, the level's timeSerie, so changing the level changes all
        // fifteen counts at once.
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

        //LISTENER SOBRE EJERCICIO AL DAR CLICK...
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);

        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);

        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row opens DetailActCls with the slot's name, description, gif and video as the
        // "titulo", "desc", "gif" and "video" extras. The static fields are read when the row is
        // tapped, not when the listener is attached.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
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
                Intent intent = new Intent(M1_3ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        // The close icon goes through onBackPressed, so it and the system back button take the
        // same path to M1HomeActivity.
        ImageView ButtonClose = findViewById(R.id.buttonClose);
        ButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogMenu is built on each tap with this activity as its argument, and
                // the reference is not kept.
                DialogMenu dialogMenu = new DialogMenu(M1_3ActivityReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building a DialogInfo is enough to show it, because its constructor calls
                // dialog.show() itself.
                DialogInfo dialogInfo = new DialogInfo(M1_3ActivityReps.this);
            }
        });

        // The class does not override onNewIntent, so this passes the launch intent to the
        // inherited handler only.
        onNewIntent(getIntent());

        // Ids circle_check_box1 to circle_check_box15 map to slots 01 to 15. All fifteen fields
        // are set before the first listener is attached below.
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

        //FOR CHECKBOX...
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // validar runs on every change, whether the box was checked or cleared, so the
                // final dialog can appear again after a box is cleared and ticked once more.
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

    //VALIDACION CHECK-BOX...
    public void validar(){
        // The && chain stops at the first clear box, so the dialog opens only while all fifteen
        // are ticked. A new DialogFinal is built each time a change leaves all fifteen ticked.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() &&
                checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked() &&
                checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked() &&
                checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()){

            DialogFinal dialogFinal = new DialogFinal(M1_3ActivityReps.this);
        }
    }

    /**
     * Inner class rather than static, so its constructor can call doItAgain() and rain() and write
     * the outer konfettiView and drawableShape fields. The constructor builds and shows the dialog
     * in one step.
     */
    public class DialogFinal {
        DialogFinal(final Context context) {
            // The title feature has to be turned off before setContentView, as the Dialog API
            // requires window features to be requested before content is set.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the dialog_final layout's own drawing show
            // around its edges.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);

            // Full width and content height, with the style's animation and bottom gravity, make
            // the dialog appear as a sheet along the bottom edge.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTittle = dialog.findViewById(R.id.tTittle);
            // The static header ids from onCreate are reused, so the dialog names the same routine
            // as the screen.
            textTittle.setText(textTitulo);

            TextView textDesc = dialog.findViewById(R.id.tDesc);
            // The local textDesc shadows the static field of the same name, which is why the
            // static has to be named through the class here.
            textDesc.setText(M1_3ActivityReps.textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The breath animation from the app's anim resources starts on the trophy as soon as
            // the dialog is built.
            trofeo.startAnimation(AnimationUtils.loadAnimation(context, R.anim.breath));

            //BOTTONES...
            final Button buttonSalir;
            Button buttonStretching, DoItAgain;
            buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog leaves every box ticked, and the screen stays as it is.
                    dialog.dismiss();
                }
            });

            buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cool-down screen opens on top while this dialog is still showing; the
                    // dialog is not dismissed first.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boxes are cleared before the dismiss, so the user comes back to an empty
                    // list ready for another round.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the url_App string as plain text through the system chooser titled
                    // "Share with".
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = context.getResources().getString(R.string.url_App);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            //Confetie...
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo becomes a confetti shape stored in the outer field, because rain() also
            // reads it to add the logo to its mix of shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Stored in the outer field so rain() can start particles on this dialog's view; each
            // new DialogFinal replaces the previous one.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 per second, which is 250 pieces for each burst.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // The burst aims at angle 270 with 90 degrees of spread, at speeds from 1 to 5, and
            // each piece lives 2000 ms. It uses small rectangles and the logo, and spawns along
            // the whole top edge, from relative x 0.0 to 1.0 at y 0.0.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Every tap on the confetti view starts another burst with the same settings, on top
            // of any pieces still falling.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // rain() has to come after konfettiView and drawableShape are assigned above, or it
            // would read the nulls left from before. It starts before show(), so the confetti runs
            // as the dialog opens.
            rain();
            dialog.show();
        }

    }

    /**
     * Clears the slots from 01 to 15 in order. Whether or not setChecked notifies the listener,
     * validar cannot open the final dialog during this, because checkBox01 is already clear once
     * the first line runs.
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

    //DIALOG INFO...
    public class DialogInfo {
        /**
         * Builds and shows the routine info sheet with the same window setup as DialogFinal. It
         * only displays values and changes no state.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tRutina = dialog.findViewById(R.id.textRutina);
            // The title and description come from the static ids set in onCreate, so they match
            // the header.
            tRutina.setText(textTitulo);

            TextView tDesc = dialog.findViewById(R.id.textDesc);
            tDesc.setText(textDesc);

            // Shows the level's work value and rest value. These are the same strings chosen from
            // the saved flags in onCreate, and the work value matches the one on every row.
            TextView textTimeSerie = dialog.findViewById(R.id.textTimeEx);
            textTimeSerie.setText(timeSerie);

            TextView textTimePause = dialog.findViewById(R.id.textTimeRest);
            textTimePause.setText(timePause);

            // Fixed texts and the coach icon set the sheet to the repetitions form.
            TextView textHintCoach = dialog.findViewById(R.id.textCoach);
            textHintCoach.setText(R.string.espacio);

            TextView tittleReps = dialog.findViewById(R.id.tittle_time_reps);
            tittleReps.setText(R.string.hint_reps);


            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button Ok = dialog.findViewById(R.id.buttonOk);
            // Ok only dismisses; tapping outside closes the sheet as well, since it is cancelable.
            Ok.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Overrides back so it does not just pop the stack: this screen is finished, and a new
     * M1HomeActivity is always started.
     */
    @Override
    public void onBackPressed() {
        // finish() only marks the activity to close; the startActivity call on the next line still
        // runs from this instance.
        finish();
        startActivity(new Intent(this, M1HomeActivity.class));
    }


    //CONFETTI...
    public void rain() {
        // Emits for 5 seconds at 100 per second, which is 500 pieces. It spawns along the top
        // edge, from relative (0.0, 0.0) to (1.0, 0.0), with a 360 degree spread so pieces leave
        // in every direction.
        EmitterConfig emitterConfig = new Emitter(5,TimeUnit.SECONDS).perSecond(100);
        // Speeds range from 0 to 15. Squares, circles and the logo shape are mixed with four fixed
        // colors, and the pieces go onto the konfettiView set by the most recent DialogFinal.
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0F, 15F)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
}
