/*
 * Builds a fifteen-exercise repetition checklist screen. onCreate fills static fields with the
 * routine header, the repetition and rest values for the level saved in the "Workout" preferences,
 * and each exercise's name, description, gif and video, then binds them to fifteen numbered rows.
 * Tapping a row opens DetailActCls with that row's values, and ticking a row's CircleCheckBox
 * calls validar, which opens DialogFinal once all fifteen are checked. DialogFinal sets the
 * konfettiView and drawableShape fields and then calls rain, which reads both. DialogInfo
 * summarises the routine from the same statics, and back navigation returns to M4HomeActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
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

public class M4_2ActivityReps extends AppCompatActivity {

    /**
     * Drawable and string resource ids for the header. They are static so DialogInfo and
     * DialogFinal can read them, and every onCreate rewrites them, so all instances of this
     * activity see the values of the latest one created.
     */
    public static int imagenFondo, textTitulo, textDesc;

    /**
     * Repetition count and rest value kept as display strings and picked from the level flags in
     * onCreate. They stay null until one of the level branches assigns them.
     */
    public static String timeSerie, timePause;

    /**
     * Per-row exercise data: the name and description come from string resources, and the gif and
     * video strings come from Gifs and Videos. Row n's four fields travel together as extras to
     * DetailActCls.
     */
    public static String ejercicio01, desc01, gif01, video01;
    public static String ejercicio02, desc02, gif02, video02;
    public static String ejercicio03, desc03, gif03, video03;
    public static String ejercicio04, desc04, gif04, video04;
    public static String ejercicio05, desc05, gif05, video05;
    public static String ejercicio06, desc06, gif06, video06;
    public static String ejercicio07, desc07, gif07, video07;
    public static String ejercicio08, desc08, gif08, video08;
    public static String ejercicio09, desc09, gif09, video09;
    public static String ejercicio10, desc10, gif10, video10;
    public static String ejercicio11, desc11, gif11, video11;
    public static String ejercicio12, desc12, gif12, video12;
    public static String ejercicio13, desc13, gif13, video13;
    public static String ejercicio14, desc14, gif14, video14;
    public static String ejercicio15, desc15, gif15, video15;

    /**
     * Handle to the "Workout" preferences, used here only to read the three level flags.
     */
    SharedPreferences sp;
    /**
     * One check box per exercise row. validar needs all fifteen checked, and doItAgain clears
     * them.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08;
    CircleCheckBox checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;


    /**
     * Each DialogFinal points this at the view inside its own dialog. rain draws into whatever
     * this holds, so it stays null until the first DialogFinal is built.
     */
    KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the app logo. Each DialogFinal rebuilds it, and both the
     * tap-triggered party and rain use it.
     */
    Shape.DrawableShape drawableShape = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);

        // The header resources must be set before the block below and before either dialog reads
        // them. Because they are statics, they also replace whatever an earlier instance stored.
        imagenFondo = R.drawable.hiit_08; textTitulo = R.string.musculo_5; textDesc = R.string.Desc_PorMusculo_25;

        {
            ImageView iv_bg = findViewById(R.id.image);
            iv_bg.setImageResource(imagenFondo);
            /**
             * IMAGEN FONDO ARRIBA
             */

            TextView titulo = findViewById(R.id.titulo);
            titulo.setText(textTitulo);
            /**
             * TITULO DESPUES DE FONDO
             */

            TextView desc = findViewById(R.id.desc);
            desc.setText(textDesc);
            /**
             * TEXTO DESCRIPCION POR ENCIMA DE DESCANSOS
             */
        }

        // Reads three independent booleans, each false when the key is absent. The one-element
        // arrays only wrap the values and are read once below.
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        boolean[] level1 = {sp.getBoolean("level1", false)};
        boolean[] level2 = {sp.getBoolean("level2", false)};
        boolean[] level3 = {sp.getBoolean("level3", false)};

        // The flags are checked from level1 to level3, and the first true one wins. For example,
        // with level1 false and level2 true the rows show "20" and the rest value is "55". If all
        // three are false neither field is assigned here, so both keep an earlier instance's
        // values, or null on first launch.
        if (level1[0]) {
            timeSerie = "15"; timePause = "65";
        } else if (level2[0]) {
            timeSerie = "20"; timePause = "55";
        } else if (level3[0]) {
            timeSerie = "25"; timePause = "45";
        }


        // The row order is fixed here: row 1 takes the z04 resources, row 4 takes z08 and row 15
        // takes z27. Row numbers therefore do not match resource suffixes, so keep this table and
        // the layout rows aligned when changing either.
        ejercicio01 = getResources().getString(R.string.z04); desc01 = getResources().getString(R.string.Desc_z04); gif01 = Gifs.z04; video01 = Videos.z04;
        ejercicio02 = getResources().getString(R.string.z05); desc02 = getResources().getString(R.string.Desc_z05); gif02 = Gifs.z05; video02 = Videos.z05;
        ejercicio03 = getResources().getString(R.string.z06); desc03 = getResources().getString(R.string.Desc_z06); gif03 = Gifs.z06; video03 = Videos.z06;
        ejercicio04 = getResources().getString(R.string.z08); desc04 = getResources().getString(R.string.Desc_z08); gif04 = Gifs.z08; video04 = Videos.z08;
        ejercicio05 = getResources().getString(R.string.z09); desc05 = getResources().getString(R.string.Desc_z09); gif05 = Gifs.z09; video05 = Videos.z09;
        ejercicio06 = getResources().getString(R.string.z10); desc06 = getResources().getString(R.string.Desc_z10); gif06 = Gifs.z10; video06 = Videos.z10;
        ejercicio07 = getResources().getString(R.string.z12); desc07 = getResources().getString(R.string.Desc_z12); gif07 = Gifs.z12; video07 = Videos.z12;
        ejercicio08 = getResources().getString(R.string.z13); desc08 = getResources().getString(R.string.Desc_z13); gif08 = Gifs.z13; video08 = Videos.z13;
        ejercicio09 = getResources().getString(R.string.z14); desc09 = getResources().getString(R.string.Desc_z14); gif09 = Gifs.z14; video09 = Videos.z14;
        ejercicio10 = getResources().getString(R.string.z16); desc10 = getResources().getString(R.string.Desc_z16); gif10 = Gifs.z16; video10 = Videos.z16;
        ejercicio11 = getResources().getString(R.string.z20); desc11 = getResources().getString(R.string.Desc_z20); gif11 = Gifs.z20; video11 = Videos.z20;
        ejercicio12 = getResources().getString(R.string.z24); desc12 = getResources().getString(R.string.Desc_z24); gif12 = Gifs.z24; video12 = Videos.z24;
        ejercicio13 = getResources().getString(R.string.z25); desc13 = getResources().getString(R.string.Desc_z25); gif13 = Gifs.z25; video13 = Videos.z25;
        ejercicio14 = getResources().getString(R.string.z26); desc14 = getResources().getString(R.string.Desc_z26); gif14 = Gifs.z26; video14 = Videos.z26;
        ejercicio15 = getResources().getString(R.string.z27); desc15 = getResources().getString(R.string.Desc_z27); gif15 = Gifs.z27; video15 = Videos.z27;

        // Binds each name to its numbered text view. The ids text01 to text15 must exist in
        // activity_clase_reps, because findViewById returns null for a missing id and the chained
        // setText would then throw.
        TextView tejer01 = findViewById(R.id.text01); tejer01.setText(ejercicio01);
        TextView tejer02 = findViewById(R.id.text02); tejer02.setText(ejercicio02);
        TextView tejer03 = findViewById(R.id.text03); tejer03.setText(ejercicio03);
        TextView tejer04 = findViewById(R.id.text04); tejer04.setText(ejercicio04);
        TextView tejer05 = findViewById(R.id.text05); tejer05.setText(ejercicio05);
        TextView tejer06 = findViewById(R.id.text06); tejer06.setText(ejercicio06);
        TextView tejer07 = findViewById(R.id.text07); tejer07.setText(ejercicio07);
        TextView tejer08 = findViewById(R.id.text08); tejer08.setText(ejercicio08);
        TextView tejer09 = findViewById(R.id.text09); tejer09.setText(ejercicio09);
        TextView tejer10 = findViewById(R.id.text10); tejer10.setText(ejercicio10);
        TextView tejer11 = findViewById(R.id.text11); tejer11.setText(ejercicio11);
        TextView tejer12 = findViewById(R.id.text12); tejer12.setText(ejercicio12);
        TextView tejer13 = findViewById(R.id.text13); tejer13.setText(ejercicio13);
        TextView tejer14 = findViewById(R.id.text14); tejer14.setText(ejercicio14);
        TextView tejer15 = findViewById(R.id.text15); tejer15.setText(ejercicio15);

        // Glide loads each gif string into its view asynchronously and ties the request to this
        // activity's lifecycle, so no request outlives the screen.
        GifImageView gifView01 = findViewById(R.id.gif01); Glide.with(this).load(gif01).into(gifView01);
        GifImageView gifView02 = findViewById(R.id.gif02); Glide.with(this).load(gif02).into(gifView02);
        GifImageView gifView03 = findViewById(R.id.gif03); Glide.with(this).load(gif03).into(gifView03);
        GifImageView gifView04 = findViewById(R.id.gif04); Glide.with(this).load(gif04).into(gifView04);
        GifImageView gifView05 = findViewById(R.id.gif05); Glide.with(this).load(gif05).into(gifView05);
        GifImageView gifView06 = findViewById(R.id.gif06); Glide.with(this).load(gif06).into(gifView06);
        GifImageView gifView07 = findViewById(R.id.gif07); Glide.with(this).load(gif07).into(gifView07);
        GifImageView gifView08 = findViewById(R.id.gif08); Glide.with(this).load(gif08).into(gifView08);
        GifImageView gifView09 = findViewById(R.id.gif09); Glide.with(this).load(gif09).into(gifView09);
        GifImageView gifView10 = findViewById(R.id.gif10); Glide.with(this).load(gif10).into(gifView10);
        GifImageView gifView11 = findViewById(R.id.gif11); Glide.with(this).load(gif11).into(gifView11);
        GifImageView gifView12 = findViewById(R.id.gif12); Glide.with(this).load(gif12).into(gifView12);
        GifImageView gifView13 = findViewById(R.id.gif13); Glide.with(this).load(gif13).into(gifView13);
        GifImageView gifView14 = findViewById(R.id.gif14); Glide.with(this).load(gif14).into(gifView14);
        GifImageView gifView15 = findViewById(R.id.gif15); Glide.with(this).load(gif15).into(gifView15);

        // Every row shows the same timeSerie value. TextView treats null text as empty, so these
        // rows stay blank when no level flag was set.
        TextView tReps01 = findViewById(R.id.reps01); tReps01.setText(timeSerie);
        TextView tReps02 = findViewById(R.id.reps02); tReps02.setText(timeSerie);
        TextView tReps03 = findViewById(R.id.reps03); tReps03.setText(timeSerie);
        TextView tReps04 = findViewById(R.id.reps04); tReps04.setText(timeSerie);
        TextView tReps05 = findViewById(R.id.reps05); tReps05.setText(timeSerie);
        TextView tReps06 = findViewById(R.id.reps06); tReps06.setText(timeSerie);
        TextView tReps07 = findViewById(R.id.reps07); tReps07.setText(timeSerie);
        TextView tReps08 = findViewById(R.id.reps08); tReps08.setText(timeSerie);
        TextView tReps09 = findViewById(R.id.reps09); tReps09.setText(timeSerie);
        TextView tReps10 = findViewById(R.id.reps10); tReps10.setText(timeSerie);
        TextView tReps11 = findViewById(R.id.reps11); tReps11.setText(timeSerie);
        TextView tReps12 = findViewById(R.id.reps12); tReps12.setText(timeSerie);
        TextView tReps13 = findViewById(R.id.reps13); tReps13.setText(timeSerie);
        TextView tReps14 = findViewById(R.id.reps14); tReps14.setText(timeSerie);
        TextView tReps15 = findViewById(R.id.reps15); tReps15.setText(timeSerie);

        // The whole row layout is the tap target for the detail screen, not only its text or gif.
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

        // Each row listener reads the static fields when tapped, not when bound, so a later
        // onCreate that changes them also changes what an older instance sends. The keys titulo,
        // desc, gif and video are the ones this screen sends to DetailActCls.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01); intent.putExtra("desc", desc01); intent.putExtra("gif", gif01); intent.putExtra("video",video01);
                startActivity(intent);
            }
        });
        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02); intent.putExtra("desc", desc02); intent.putExtra("gif", gif02); intent.putExtra("video",video02);
                startActivity(intent);
            }
        });
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03); intent.putExtra("desc", desc03); intent.putExtra("gif", gif03); intent.putExtra("video",video03);
                startActivity(intent);
            }
        });
        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04); intent.putExtra("desc", desc04); intent.putExtra("gif", gif04); intent.putExtra("video",video04);
                startActivity(intent);
            }
        });
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05); intent.putExtra("desc", desc05); intent.putExtra("gif", gif05); intent.putExtra("video",video05);
                startActivity(intent);
            }
        });
        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06); intent.putExtra("desc", desc06); intent.putExtra("gif", gif06); intent.putExtra("video",video06);
                startActivity(intent);
            }
        });
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07); intent.putExtra("desc", desc07); intent.putExtra("gif", gif07); intent.putExtra("video",video07);
                startActivity(intent);
            }
        });
        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08); intent.putExtra("desc", desc08); intent.putExtra("gif", gif08); intent.putExtra("video",video08);
                startActivity(intent);
            }
        });
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09); intent.putExtra("desc", desc09); intent.putExtra("gif", gif09); intent.putExtra("video",video09);
                startActivity(intent);
            }
        });
        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio10); intent.putExtra("desc", desc10); intent.putExtra("gif", gif10); intent.putExtra("video",video10);
                startActivity(intent);
            }
        });
        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio11); intent.putExtra("desc", desc11); intent.putExtra("gif", gif11); intent.putExtra("video",video11);
                startActivity(intent);
            }
        });
        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio12); intent.putExtra("desc", desc12); intent.putExtra("gif", gif12); intent.putExtra("video",video12);
                startActivity(intent);
            }
        });
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio13); intent.putExtra("desc", desc13); intent.putExtra("gif", gif13); intent.putExtra("video",video13);
                startActivity(intent);
            }
        });
        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio14); intent.putExtra("desc", desc14); intent.putExtra("gif", gif14); intent.putExtra("video",video14);
                startActivity(intent);
            }
        });
        // Same pattern as row 1; the last row carries the z27 values assigned in the table above.
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(M4_2ActivityReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15); intent.putExtra("desc", desc15); intent.putExtra("gif", gif15); intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        // The close icon goes through onBackPressed, so it also finishes this screen and opens
        // M4HomeActivity.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A new DialogMenu is built on every tap with this activity as its context and is not
        // stored in a field.
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(M4_2ActivityReps.this);
            }
        });

        // DialogInfo builds and shows its dialog inside its constructor, so creating it is the
        // whole action, and each tap opens a fresh dialog.
        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfo(M4_2ActivityReps.this);
            }
        });

        // Passes the launch intent to onNewIntent. This class declares no override of it, so the
        // inherited Activity handling runs.
        onNewIntent(getIntent());

        //checkbox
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


        // Every box runs the same full check whichever box changed and whether it became checked
        // or unchecked. An uncheck simply leaves validar with nothing to do. The boxes must be
        // looked up above before these listeners are attached.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean checked) { validar();  } });


    }

    //FUNCION DE VALIDAR CHECK BOX
    public void validar(){
        // Stops at the first unchecked box. When all fifteen are checked, a new DialogFinal opens.
        // Unchecking one box and checking it again opens another, since nothing records that the
        // dialog was already shown.
        if ( checkBox01.isChecked() &&
                checkBox02.isChecked() &&
                checkBox03.isChecked() &&
                checkBox04.isChecked() &&
                checkBox05.isChecked() &&
                checkBox06.isChecked() &&
                checkBox07.isChecked() &&
                checkBox08.isChecked() &&
                checkBox09.isChecked() &&
                checkBox10.isChecked() &&
                checkBox11.isChecked() &&
                checkBox12.isChecked() &&
                checkBox13.isChecked() &&
                checkBox14.isChecked() &&
                checkBox15.isChecked()
        ){
            new DialogFinal(M4_2ActivityReps.this);
        }
    }

    /**
     * Clears all fifteen boxes so the routine can be done again. DialogFinal's repeat button calls
     * this before dismissing its dialog.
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
        // Finishing before starting M4HomeActivity removes this checklist from the back stack, so
        // pressing back on the home screen does not return here.
        finish(); startActivity(new Intent(this, M4HomeActivity.class));
    }


    /**
     * DIALOG INFO PARA ACTIVIDAD SI SOY PRINCIPIANTE O AVANZADO
     */

    public class DialogInfo {
        /**
         * Builds a dialog anchored at the bottom of the screen, fills it with the routine name,
         * description and the shared timeSerie and timePause strings, and shows it immediately. It
         * is cancelable, so back also closes it, as does the Ok button.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            // requestWindowFeature has to run before setContentView, which is why it comes first
            // in both dialogs.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // A transparent window background lets only the inflated layout draw, without the
            // default dialog frame colour.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // Full screen width, with height wrapping the layout content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Bottom gravity pins the dialog to the lower edge, and the windowAnimations style
            // applies to its show and dismiss.
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            /**
             * MOSTRAR EL NOMBRE DE LA RUTINA EN DIALOG INFO
             */
            TextView textDesc = dialog.findViewById(R.id.textDesc);
            // The local textDesc view shadows the static field of the same name, so the field is
            // qualified with the class name here.
            textDesc.setText(M4_2ActivityReps.textDesc);
            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the repetition and rest strings chosen in onCreate. Both appear blank when no
            // level flag was set, because they are then null.
            textTimeEx.setText(timeSerie);
            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(timePause);
            TextView textMsj = dialog.findViewById(R.id.textCoach);
            textMsj.setText(R.string.espacio);
            TextView title_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            title_time_reps.setText(R.string.hint_reps);
            /**
             * OCULTAR EL MENSAJE DEL COACH
             */
            ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);
            /**
             * CAMBIAR IMAGEN DEL ENTREMNADOR A REPS
             */

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }


    /**DIALOG FINAL = RUTINA FINALIZADA ---ANIMACION KONFETTI*/
    public class DialogFinal{
        /**
         * Builds the completion dialog with the same window setup as DialogInfo, wires four
         * buttons and prepares two confetti parties. It writes the activity's konfettiView and
         * drawableShape fields before calling rain, which reads both, so that order must stay.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Same window setup as DialogInfo, but inflating the dialog_final layout.
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = dialog.findViewById(R.id.tTittle);
            // Shows the same header title and description resources as the screen, read from the
            // static fields.
            tTittle.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ///ANIMACION DE LA IMAGEN
            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // The trophy view already exists once setContentView has inflated the layout, so its
            // animation can start before the dialog is shown.
            Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.breath);
            trofeo.startAnimation(myAnim);

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Only closes the dialog: the boxes stay checked, so the checklist still shows
                    // the routine as done.
                    dialog.dismiss();
                }
            });

            // Starts CoolDownAct from the dialog's context. This listener does not dismiss the
            // dialog or finish the activity.
            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clears the boxes first, then closes the dialog; ticking all rows again opens
                    // a new DialogFinal.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //----- Compartir APP
                    Intent sendIntent = new Intent();
                    // A plain-text ACTION_SEND carrying the url_App string, wrapped in a chooser
                    // titled "Share with" so the user picks the target app each time.
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    sendIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            // AGREGAR EL LOGOTIPO AL CONFETTI
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // Wraps the logo drawable as a confetti shape. It is kept in the field because rain
            // builds its own party and reuses the same shape.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // Points the shared field at this dialog's view, replacing any view stored by an
            // earlier DialogFinal.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits for 5 seconds at 50 particles per second, about 250 particles per run.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Tap-triggered party: particles start anywhere along the top edge, from relative x
            // 0.0 to 1.0 at y 0.0. They spread across 90 degrees around angle 270, move at speeds
            // between 1 and 5, and live 2000 ms, mixing rectangles of ratio 0.2 with the logo
            // shape.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270) //ANGULO DE SOLTADO DE CONFETTI
                    .spread(90) //ESPACIO QUE OCULPA PARA SOLTAR CONFETTI
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0).build();

            // Each tap on the confetti view starts another run of the same prepared party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party); }
            });

            // rain runs before show, so the opening confetti has already started when the dialog
            // appears. It draws into the konfettiView assigned just above.
            rain();
            dialog.show();

        }
    }

    /**
     * Starts the opening confetti: 5 seconds at 100 particles per second, about 500 particles,
     * emitted along the whole top edge between relative positions 0.0 and 1.0 at height 0.0.
     * Spread 360 sends them in every direction around angle 90, at speeds from 0 to 15, as
     * squares, circles and the logo shape in four fixed colours. As a precondition, DialogFinal
     * must already have set konfettiView and drawableShape.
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
        // Starts the party on whichever view the latest DialogFinal stored in the field.
        konfettiView.start(party);
    }

}
