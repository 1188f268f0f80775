/*
 * Shows a fixed list of fifteen exercises for one workout, with a repetition count that depends on
 * the level, and tracks completion through one check box per exercise. onCreate reads the chosen
 * level from the "Workout" preferences and fills static fields with each exercise's name,
 * description, GIF and video strings. It then binds those fields to rows, and tapping a row opens
 * DetailActCls. Every check box change runs validar, which opens DialogFinal only once all fifteen
 * boxes are ticked. That dialog can reset the boxes through doItAgain, open a cool-down screen and
 * share a link, and it stores its KonfettiView in activity fields so that rain can start the
 * confetti. DialogInfo shows the title, the description and the level's counts on demand.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05;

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

public class Ent05ActivityReps extends AppCompatActivity {

    /**
     * Fifteen completion boxes, one per exercise row. validar and doItAgain each name all of them,
     * so adding an exercise means adding a box here, a lookup, a listener, and a term in both
     * methods.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05,
            checkBox06, checkBox07, checkBox08, checkBox09, checkBox10,
            checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;

    /**
     * Resource ids assigned in onCreate and read later by DialogFinal and DialogInfo. Because they
     * are static, they hold the values from the most recently created instance.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Level-dependent counts are kept as text because they go straight into TextViews. timeSerie
     * fills every row and DialogInfo, while timePause appears only in DialogInfo.
     */
    public static String timeSerie, timePause;

    /**
     * Four parallel strings for each exercise slot, numbered 01 to 15. The row click handlers read
     * these fields when the row is tapped, not when the handler is created.
     */
    public static String ejercicio01, desc01, gif01, video01,
            ejercicio02, desc02, gif02, video02,
            ejercicio03, desc03, gif03, video03,
            ejercicio04, desc04, gif04, video04,
            ejercicio05, desc05, gif05, video05,
            ejercicio06, desc06, gif06, video06,
            ejercicio07, desc07, gif07, video07,
            ejercicio08, desc08, gif08, video08,
            ejercicio09, desc09, gif09, video09,
            ejercicio10, desc10, gif10, video10,
            ejercicio11, desc11, gif11, video11,
            ejercicio12, desc12, gif12, video12,
            ejercicio13, desc13, gif13, video13,
            ejercicio14, desc14, gif14, video14,
            ejercicio15, desc15, gif15, video15;

    /**
     * Preferences file named "Workout" that holds the three level flags read in onCreate.
     */
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // Header image, title, description and coach text ids for this workout. textTitulo and
        // textDesc are reused by both dialogs.
        imagenFondo = R.drawable.clases_05;
        textTitulo = R.string.clases_05;
        textDesc = R.string.Desc_workouts;
        textCoach = R.string.coach_workout;

        ImageView fondoTop = findViewById(R.id.image);
        fondoTop.setImageResource(imagenFondo);

        TextView title = findViewById(R.id.titulo);
        title.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // MODE_PRIVATE keeps the preferences file readable only by this app.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each of the three flags is read on its own and defaults to false when the key is
        // missing.
        boolean[] levels = new boolean[3];
        levels[0] = sp.getBoolean("level1", false);
        levels[1] = sp.getBoolean("level2", false);
        levels[2] = sp.getBoolean("level3", false);

        // The first true flag wins, checked in the order level1, level2, level3. For example, with
        // level1 false and level2 true, the rows show "20" and DialogInfo shows 20 and 60. If all
        // three flags are false, no branch runs and the static strings keep whatever value they
        // already had.
        if (levels[0]){
            timeSerie = "15";
            timePause = "65";
        } else if (levels[1]){
            timeSerie = "20";
            timePause = "60";
        } else if (levels[2]){
            timeSerie = "25";
            timePause = "50";
        }

        //EJERCICIOS------------------------------------------------------------------------------
        ejercicio01 = getResources().getString(R.string.z02);
        // Slots 01 to 15 map in increasing order to the keys z02, z03, z08 up to z54. Names and
        // descriptions come from string resources, and the GIF and video entries are strings taken
        // from Gifs and Videos under the same key.
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;

        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;

        ejercicio04 = getResources().getString(R.string.z11);
        desc04 = getResources().getString(R.string.Desc_z11);
        gif04 = Gifs.z11;
        video04 = Videos.z11;

        ejercicio05 = getResources().getString(R.string.z15);
        desc05 = getResources().getString(R.string.Desc_z15);
        gif05 = Gifs.z15;
        video05 = Videos.z15;

        ejercicio06 = getResources().getString(R.string.z18);
        desc06 = getResources().getString(R.string.Desc_z18);
        gif06 = Gifs.z18;
        video06 = Videos.z18;

        ejercicio07 = getResources().getString(R.string.z22);
        desc07 = getResources().getString(R.string.Desc_z22);
        gif07 = Gifs.z22;
        video07 = Videos.z22;

        ejercicio08 = getResources().getString(R.string.z23);
        desc08 = getResources().getString(R.string.Desc_z23);
        gif08 = Gifs.z23;
        video08 = Videos.z23;

        ejercicio09 = getResources().getString(R.string.z28);
        desc09 = getResources().getString(R.string.Desc_z28);
        gif09 = Gifs.z28;
        video09 = Videos.z28;

        ejercicio10 = getResources().getString(R.string.z34);
        desc10 = getResources().getString(R.string.Desc_z34);
        gif10 = Gifs.z34;
        video10 = Videos.z34;

        ejercicio11 = getResources().getString(R.string.z37);
        desc11 = getResources().getString(R.string.Desc_z37);
        gif11 = Gifs.z37;
        video11 = Videos.z37;

        ejercicio12 = getResources().getString(R.string.z40);
        desc12 = getResources().getString(R.string.Desc_z40);
        gif12 = Gifs.z40;
        video12 = Videos.z40;

        ejercicio13 = getResources().getString(R.string.z49);
        desc13 = getResources().getString(R.string.Desc_z49);
        gif13 = Gifs.z49;
        video13 = Videos.z49;

        ejercicio14 = getResources().getString(R.string.z50);
        desc14 = getResources().getString(R.string.Desc_z50);
        gif14 = Gifs.z50;
        video14 = Videos.z50;

        ejercicio15 = getResources().getString(R.string.z54);
        desc15 = getResources().getString(R.string.Desc_z54);
        gif15 = Gifs.z54;
        video15 = Videos.z54;

        //TEXTO------------------------------------------------------------------------------
        ((TextView) findViewById(R.id.text01)).setText(ejercicio01);
        ((TextView) findViewById(R.id.text02)).setText(ejercicio02);
        ((TextView) findViewById(R.id.text03)).setText(ejercicio03);
        ((TextView) findViewById(R.id.text04)).setText(ejercicio04);
        ((TextView) findViewById(R.id.text05)).setText(ejercicio05);
        ((TextView) findViewById(R.id.text06)).setText(ejercicio06);
        ((TextView) findViewById(R.id.text07)).setText(ejercicio07);
        ((TextView) findViewById(R.id.text08)).setText(ejercicio08);
        ((TextView) findViewById(R.id.text09)).setText(ejercicio09);
        ((TextView) findViewById(R.id.text10)).setText(ejercicio10);
        ((TextView) findViewById(R.id.text11)).setText(ejercicio11);
        ((TextView) findViewById(R.id.text12)).setText(ejercicio12);
        ((TextView) findViewById(R.id.text13)).setText(ejercicio13);
        ((TextView) findViewById(R.id.text14)).setText(ejercicio14);
        ((TextView) findViewById(R.id.text15)).setText(ejercicio15);

        //GIF------------------------------------------------------------------------------
        GifImageView gifBx01 = findViewById(R.id.gif01);
        // Glide loads each slot's gif string into its GifImageView. Glide.with(this) ties each
        // load to this activity's lifecycle, so pending loads are cleared when the activity is
        // destroyed.
        Glide.with(this).load(gif01).into(gifBx01);
        GifImageView gifBx02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifBx02);
        GifImageView gifBx03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifBx03);
        GifImageView gifBx04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifBx04);
        GifImageView gifBx05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifBx05);
        GifImageView gifBx06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifBx06);
        GifImageView gifBx07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifBx07);
        GifImageView gifBx08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifBx08);
        GifImageView gifBx09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifBx09);
        GifImageView gifBx10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifBx10);
        GifImageView gifBx11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifBx11);
        GifImageView gifBx12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifBx12);
        GifImageView gifBx13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifBx13);
        GifImageView gifBx14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifBx14);
        GifImageView gifBx15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifBx15);

        //TIME
        ((TextView) findViewById(R.id.reps01)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps02)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps03)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps04)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps05)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps06)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps07)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps08)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps09)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps10)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps11)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps12)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps13)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps14)).setText(timeSerie);
        ((TextView) findViewById(R.id.reps15)).setText(timeSerie);

        // ir a activity de ejercicios----------------------------------------------------------
        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        // Each row layout is the tap target for its whole exercise entry. If an id from
        // layoutEjer01 to layoutEjer15 is missing from activity_clase_reps, findViewById returns
        // null and the setOnClickListener calls below throw.
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer08 = findViewById(R.id.layoutEjer08);
        LinearLayout ejer09 = findViewById(R.id.layoutEjer09);
        LinearLayout ejer10 = findViewById(R.id.layoutEjer10);
        LinearLayout ejer11 = findViewById(R.id.layoutEjer11);
        LinearLayout ejer12 = findViewById(R.id.layoutEjer12);
        LinearLayout ejer13 = findViewById(R.id.layoutEjer13);
        LinearLayout ejer14 = findViewById(R.id.layoutEjer14);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Each handler builds a fresh Intent with four extras under the keys "titulo", "desc",
        // "gif" and "video". The local names r01 and r02 alternate between handlers, but each is
        // confined to its own onClick, so they never clash.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio01);
                r01.putExtra("desc", desc01);
                r01.putExtra("gif", gif01);
                r01.putExtra("video", video01);
                // The detail screen is started on top without finishing this one, so the list and
                // its ticked boxes stay in the back stack beneath it.
                startActivity(r01);
            }
        });
        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio02);
                r02.putExtra("desc", desc02);
                r02.putExtra("gif", gif02);
                r02.putExtra("video", video02);
                startActivity(r02);
            }
        });
        // Same pattern for every row: slot NN passes ejercicioNN, descNN, gifNN and videoNN, so a
        // row opens the wrong details only if its number and field suffix differ.
        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio03);
                r01.putExtra("desc", desc03);
                r01.putExtra("gif", gif03);
                r01.putExtra("video", video03);
                startActivity(r01);
            }
        });
        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio04);
                r02.putExtra("desc", desc04);
                r02.putExtra("gif", gif04);
                r02.putExtra("video", video04);
                startActivity(r02);
            }
        });
        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio05);
                r01.putExtra("desc", desc05);
                r01.putExtra("gif", gif05);
                r01.putExtra("video", video05);
                startActivity(r01);
            }
        });
        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio06);
                r02.putExtra("desc", desc06);
                r02.putExtra("gif", gif06);
                r02.putExtra("video", video06);
                startActivity(r02);
            }
        });
        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio07);
                r01.putExtra("desc", desc07);
                r01.putExtra("gif", gif07);
                r01.putExtra("video", video07);
                startActivity(r01);
            }
        });
        ejer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio08);
                r02.putExtra("desc", desc08);
                r02.putExtra("gif", gif08);
                r02.putExtra("video", video08);
                startActivity(r02);
            }
        });
        ejer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio09);
                r01.putExtra("desc", desc09);
                r01.putExtra("gif", gif09);
                r01.putExtra("video", video09);
                startActivity(r01);
            }
        });
        ejer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio10);
                r02.putExtra("desc", desc10);
                r02.putExtra("gif", gif10);
                r02.putExtra("video", video10);
                startActivity(r02);
            }
        });
        ejer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio11);
                r01.putExtra("desc", desc11);
                r01.putExtra("gif", gif11);
                r01.putExtra("video", video11);
                startActivity(r01);
            }
        });
        ejer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio12);
                r02.putExtra("desc", desc12);
                r02.putExtra("gif", gif12);
                r02.putExtra("video", video12);
                startActivity(r02);
            }
        });
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio13);
                r01.putExtra("desc", desc13);
                r01.putExtra("gif", gif13);
                r01.putExtra("video", video13);
                startActivity(r01);
            }
        });
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r02 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r02.putExtra("titulo", ejercicio14);
                r02.putExtra("desc", desc14);
                r02.putExtra("gif", gif14);
                r02.putExtra("video", video14);
                startActivity(r02);
            }
        });
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent r01 = new Intent(Ent05ActivityReps.this, DetailActCls.class);
                r01.putExtra("titulo", ejercicio15);
                r01.putExtra("desc", desc15);
                r01.putExtra("gif", gif15);
                r01.putExtra("video", video15);
                startActivity(r01);
            }
        });

        // cerrar activity-------------------------------------------------------------
        ImageView buttonBack = findViewById(R.id.buttonClose);
        // The close icon calls onBackPressed, so it both finishes this screen and opens
        // WokoutsActivity instead of only popping the stack.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // dialog menu------------------------------------------------------------------------------
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only constructs DialogMenu with this activity as its context. The reference is
                // not kept, so anything the menu shows has to be set up by its constructor.
                DialogMenu menu = new DialogMenu(Ent05ActivityReps.this);
            }
        });

        // Dialog Info------------------------------------------------------------------------------
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // enough. Each tap opens a new dialog.
                DialogInfo dialogInfo = new DialogInfo(Ent05ActivityReps.this);
            }
        });

        // llamar
        onNewIntent(getIntent());

        //validar--------------------------------------------------------------------------
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The boxes are looked up before any of their listeners are set. validar dereferences all
        // fifteen fields, so it must not run before these assignments.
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

        // Every box uses the same listener body and ignores isChecked, re-checking all fifteen
        // boxes instead. Ticking or unticking any box therefore triggers the full test.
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


    // validar para dialog final-------------------------------------------------------------------
    public void validar(){
        // The && chain stops at the first unchecked box. The dialog opens only when all fifteen
        // are checked, for example when the last of fourteen already-ticked boxes is ticked.
        // Unticking and then re-ticking any box afterwards opens another DialogFinal.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked() &&
                checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked() && checkBox08.isChecked() &&
                checkBox09.isChecked() && checkBox10.isChecked() && checkBox11.isChecked() && checkBox12.isChecked() &&
                checkBox13.isChecked() && checkBox14.isChecked() && checkBox15.isChecked()) {
            // The constructor does all the work, ending with show(), so the instance is not
            // stored.
            DialogFinal dialog = new DialogFinal(Ent05ActivityReps.this);
        }
    }

    // boton repetir de dialog final--------------------------------------------------------------
    public void doItAgain(){
        // Called by DialogFinal's repeat button before the dialog is dismissed. If setChecked
        // fires the listeners, each validar call finds at least one box unchecked, so no new
        // dialog opens during the reset.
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
        // finish() runs first and removes this screen, then WokoutsActivity is started as a new
        // screen. The system back action also comes through here, because this method overrides
        // onBackPressed.
        finish();
        Intent workouts = new Intent(Ent05ActivityReps.this, WokoutsActivity.class);
        startActivity(workouts);
    }

    // Dialog Final------------------------------------------------------------------------------
    public class DialogFinal {

        /**
         * DialogFinal is an inner, non-static class, so its handlers can call the activity's
         * doItAgain and rain and can assign its konfettiView and drawableShape fields. Everything
         * happens in this constructor, which ends by calling show().
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // The title feature must be requested before setContentView, because Android throws
            // when a window feature is requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The back key dismisses the dialog and leaves every box ticked. After that, validar
            // shows the dialog again only when a box is unticked and ticked once more.
            dialog.setCancelable(true);
            // A transparent window background leaves only the layout's own drawing visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // These window settings come after setContentView: full width, content height, the
            // DialogAnimation style for entering and leaving, and anchoring at the bottom of the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView titulo = dialog.findViewById(R.id.tTittle);
            // Reads the static title and description ids that onCreate assigned.
            titulo.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(animation);

            // salir---------------------------------------------------------------------------------
            final Button salir = dialog.findViewById(R.id.buttonSalir);
            salir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing this way leaves all fifteen boxes checked.
                    dialog.dismiss();
                }
            });

            // mostrar activity estiramientos
            final Button activityStre = dialog.findViewById(R.id.buttonStretching);
            activityStre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the context passed in, which is this activity, and does not dismiss the
                    // dialog, so the dialog is still there when the user comes back.
                    Intent stre = new Intent(context, CoolDownAct.class);
                    context.startActivity(stre);
                }
            });

            // boton repetir
            final Button repIt = dialog.findViewById(R.id.DoItAgain);
            repIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticks every box, then closes the dialog, so the workout can start again
                    // from an empty state.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // share

            final ImageButton compartir = dialog.findViewById(R.id.buttonShare);
            compartir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Shares only the url_App string as plain text. createChooser lets the user
                    // pick the target app each time.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            //Confeti------------------------------------------------------------------
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Stored in the activity field so that rain() can include the logo shape. It must be
            // assigned before rain() is called below.
            drawableShape = new Shape.DrawableShape(drawable, true);
            // The KonfettiView belongs to the dialog_final layout, so this activity field points
            // into the current dialog. Each new DialogFinal replaces it.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // A 5-second emitter releasing 50 pieces per second gives about 250 pieces for each
            // tap burst.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a spread of 90 fires upward in a 90-degree fan. position(0.0, 0.0,
            // 1.0, 0.0) spreads the origin along the top edge, with x from 0 to 1 at y 0. Each
            // piece lives 2000 ms and is either a small rectangle or the logo.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Tapping the confetti area replays this burst. The party is built once per dialog and
            // reused on every tap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // rain() runs only after konfettiView and drawableShape are assigned above. Called
            // earlier, it would call start on a null view.
            rain();
            dialog.show();
        }
    }

    /**
     * Both fields stay null until a DialogFinal is built. rain() reads both, so it depends on
     * DialogFinal having run first.
     */
    Shape.DrawableShape drawableShape = null;
    KonfettiView konfettiView = null;

    public void rain() {
        // 100 pieces per second for 5 seconds gives about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 points downward and a spread of 360 allows any direction, at speeds from 0 to
        // 15. Pieces are released anywhere between the relative points (0,0) and (1,0), which is
        // the top edge, and each is a square, a circle or the logo.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts on whichever KonfettiView the most recent DialogFinal stored.
        konfettiView.start(party);
    }

    // Dialog Info------------------------------------------------------------------------------
    public class DialogInfo {

        /**
         * Uses the same full-width, bottom-anchored window setup as DialogFinal, but with the
         * dialog_info layout. The dialog is shown at the end of this constructor.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView info01 = dialog.findViewById(R.id.textRutina);
            info01.setText(textTitulo);

            TextView info02 = dialog.findViewById(R.id.textDesc);
            info02.setText(textDesc);

            TextView info03 = dialog.findViewById(R.id.textTimeEx);
            // Shows the level strings chosen in onCreate. For example, with only level3 set,
            // exercise time reads 25 and rest reads 50.
            info03.setText(timeSerie);

            TextView info04 = dialog.findViewById(R.id.textTimeRest);
            info04.setText(timePause);

            TextView info05 = dialog.findViewById(R.id.tittle_time_reps);
            // The label and coach image are fixed resources and do not depend on the level.
            info05.setText(R.string.hint_reps);

            ImageView info06 = dialog.findViewById(R.id.ImgCoach);
            info06.setImageResource(R.drawable.ic_coach_reps);

            Button ok = dialog.findViewById(R.id.buttonOk);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses the dialog and changes no state.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }
}
