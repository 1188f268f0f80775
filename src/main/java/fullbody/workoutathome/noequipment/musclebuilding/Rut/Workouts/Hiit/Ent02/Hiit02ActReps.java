/*
 * Shows one HIIT routine as a fixed list of ten exercises, each row with a name, an animated gif
 * loaded with Glide and a work time picked from the level saved in the "Workout" preferences.
 * onCreate fills static fields with each exercise's name, description, gif and video values, then
 * binds them to the rows; tapping a row opens DetailActCls with those four values as extras. Every
 * circle check box calls validar, which opens DialogFinal only when all ten are ticked; that
 * dialog can clear the boxes through doItAgain, start the cool-down screen, share a link and play
 * confetti through rain. DialogInfo shows the title, description, work time and rest time, and
 * both the back action and the close icon finish this screen and start HiitActivity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02;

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
 * The two dialog classes are inner, non-static classes so they can call doItAgain and rain and
 * write the konfettiView and drawableShape fields declared at the bottom of this class.
 */
public class Hiit02ActReps extends AppCompatActivity {

    ///**preferencias.**///
    SharedPreferences sp;

    //**variables**//
    public static String ejercicio01,ejercicio02,ejercicio03,ejercicio04,ejercicio05,
            ejercicio06,ejercicio07,ejercicio08,ejercicio09,ejercicio15;
    /**
     * Descriptions per exercise. A numeric suffix ties together one exercise's name, description,
     * gif, video, row text view, reps view, row layout and check box; suffix 15 follows 09 and is
     * used in every group the same way.
     */
    public static String desc01,desc02,desc03,desc04,desc05,desc06,desc07,desc08,desc09,desc15;
    /**
     * Gif values go both to Glide.load for the row animation and to the detail screen as the "gif"
     * extra.
     */
    public static String gif01,gif02,gif03,gif04,gif05,gif06,gif07,gif08,gif09,gif15;
    /**
     * Video values are never shown here; they only travel to DetailActCls as the "video" extra
     * when a row is tapped.
     */
    public static String video01,video02,video03,video04,video05,video06,video07,video08,video09,video15;
    /**
     * Work and rest times kept as text. Being static, they hold whatever the latest onCreate
     * stored, and DialogInfo reads them when it opens.
     */
    public static String timePause,timeSerie;
    /**
     * These hold resource ids, not text; setText and setImageResource resolve them, and both
     * dialogs reuse textTitulo and textDesc so they show the same title and description as the
     * screen header.
     */
    public static int  imagenFondo,textTitulo,textDesc,textCoach;

    // Declaramos Checker Box
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09,checkBox15;


    /**2-Configuración de función.**/
///INICIO///
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Bloqueo de pantalla.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //activity que relacionaremos con la asignación.
        setContentView(R.layout.activity_clase_reps_hiit);

        //INICIALIZACIÓN DE VARIABLES//
        imagenFondo = R.drawable.hiit_02;
        textTitulo = R.string.hiit_02;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        //IMAGEN DE FONDO//
        ImageView imageViewfoto= findViewById(R.id.image);
        imageViewfoto.setImageResource(imagenFondo);

        //INFORMACIÓN DE TEXTOS//
        TextView TextViewTitulo = findViewById(R.id.titulo);
        TextViewTitulo.setText(textTitulo);
        TextView TextViewDesc = findViewById(R.id.desc);
        TextViewDesc.setText(textDesc);

        /*****PREFERENCIAS*****/
        //---obtenemos el nivel guardado---//
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each level flag is read with default false and kept in a one-element final array; only
        // index 0 is ever read.
        final boolean [] Level1 = {sp.getBoolean("level1", false)};
        final boolean [] Level2 = {sp.getBoolean("level2", false)};
        final boolean [] Level3 = {sp.getBoolean("level3", false)};
        //---obtenemos valor de series//
        if (Level1[0]){
            // Level 1 pairs 20 work with 50 rest (70 in total), level 2 gives 25 + 40 = 65 and
            // level 3 gives 30 + 30 = 60, so harder levels trade rest for work.
            timeSerie = "20";
            timePause = "50";
        }else
        if (Level2[0]){
            timeSerie = "25";
            timePause = "40";
        }else
        if (Level3[0]){
            timeSerie = "30";
            timePause = "30";
        }


        /*****ARREGLOS DE EJERCICIOS*****/
        //--EJERCICIOS--//
        ejercicio01 = this.getResources().getString(R.string.z11);
        desc01 = this.getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = this.getResources().getString(R.string.z78);
        desc02 = this.getResources().getString(R.string.Desc_z78);
        gif02 = Gifs.z78;
        video02 = Videos.z78;

        ejercicio03 = this.getResources().getString(R.string.z88);
        desc03 = this.getResources().getString(R.string.Desc_z88);
        gif03 = Gifs.z88;
        video03 = Videos.z88;

        ejercicio04 = this.getResources().getString(R.string.z45);
        desc04 = this.getResources().getString(R.string.Desc_z45);
        gif04 = Gifs.z45;
        video04 = Videos.z45;

        ejercicio05 = this.getResources().getString(R.string.z91);
        desc05 = this.getResources().getString(R.string.Desc_z91);
        gif05 = Gifs.z91;
        video05 = Videos.z91;

        ejercicio06 = this.getResources().getString(R.string.z64);
        desc06 = this.getResources().getString(R.string.Desc_z64);
        gif06 = Gifs.z64;
        video06 = Videos.z64;

        ejercicio07 = this.getResources().getString(R.string.z84);
        desc07 = this.getResources().getString(R.string.Desc_z84);
        gif07 = Gifs.z84;
        video07 = Videos.z84;

        ejercicio08 = this.getResources().getString(R.string.z55);
        desc08 = this.getResources().getString(R.string.Desc_z55);
        gif08 = Gifs.z55;
        video08 = Videos.z55;

        ejercicio09 = this.getResources().getString(R.string.z73);
        desc09 = this.getResources().getString(R.string.Desc_z73);
        gif09 = Gifs.z73;
        video09 = Videos.z73;

        ejercicio15 = this.getResources().getString(R.string.z04);
        desc15 = this.getResources().getString(R.string.Desc_z04);
        gif15 = Gifs.z04;
        video15 = Videos.z04;

        //--SETEO DE EJERCICIOS--//
        TextView tVejercicio01 = findViewById(R.id.text01);
        tVejercicio01.setText(ejercicio01);

        TextView tVejercicio02 = findViewById(R.id.text02);
        tVejercicio02.setText(ejercicio02);

        TextView tVejercicio03 = findViewById(R.id.text03);
        tVejercicio03.setText(ejercicio03);

        TextView tVejercicio04 = findViewById(R.id.text04);
        tVejercicio04.setText(ejercicio04);

        TextView tVejercicio05 = findViewById(R.id.text05);
        tVejercicio05.setText(ejercicio05);

        TextView tVejercicio06 = findViewById(R.id.text06);
        tVejercicio06.setText(ejercicio06);

        TextView tVejercicio07 = findViewById(R.id.text07);
        tVejercicio07.setText(ejercicio07);

        TextView tVejercicio08 = findViewById(R.id.text08);
        tVejercicio08.setText(ejercicio08);

        TextView tVejercicio09 = findViewById(R.id.text09);
        tVejercicio09.setText(ejercicio09);

        TextView tVejercicio15 = findViewById(R.id.text15);
        tVejercicio15.setText(ejercicio15);


        //--ANIMACION DE GIFS--///
        GifImageView gifview1;
        // Glide.with(this) ties each load to this activity's lifecycle, so loads stop when the
        // screen is destroyed; the gif value is handed to load unchanged.
        gifview1 = findViewById(R.id.gif01);
        Glide.with(this).load(gif01).into(gifview1);

        GifImageView gifview2;
        gifview2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifview2);

        GifImageView gifview3;
        gifview3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifview3);

        GifImageView gifview4;
        gifview4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifview4);

        GifImageView gifview5;
        gifview5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifview5);

        GifImageView gifview6;
        gifview6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifview6);

        GifImageView gifview7;
        gifview7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifview7);

        GifImageView gifview8;
        gifview8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifview8);

        GifImageView gifview9;
        gifview9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifview9);

        GifImageView gifview15;
        gifview15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifview15);


        /*****VALOR DE SERIES Y REPETICIONES*****/
        TextView t01 = (TextView) findViewById(R.id.reps01);
        // Every row shows the same timeSerie, for example 25 at level 2. These views only display
        // the value; nothing on this screen counts time.
        t01.setText(timeSerie);

        TextView t02 = (TextView) findViewById(R.id.reps02);
        t02.setText(timeSerie);

        TextView t03 = (TextView) findViewById(R.id.reps03);
        t03.setText(timeSerie);

        TextView t04 = (TextView) findViewById(R.id.reps04);
        t04.setText(timeSerie);

        TextView t05 = (TextView) findViewById(R.id.reps05);
        t05.setText(timeSerie);

        TextView t06 = (TextView) findViewById(R.id.reps06);
        t06.setText(timeSerie);

        TextView t07 = (TextView) findViewById(R.id.reps07);
        t07.setText(timeSerie);

        TextView t08 = (TextView) findViewById(R.id.reps08);
        t08.setText(timeSerie);

        TextView t09 = (TextView) findViewById(R.id.reps09);
        t09.setText(timeSerie);

        TextView t15 = (TextView) findViewById(R.id.reps15);
        t15.setText(timeSerie);


        /*****local variable references*****/
        LinearLayout layoutEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout layoutEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjercicio15 = findViewById(R.id.layoutEjer15);

        /*****SETONCLICKLISTENER OF A LINEAR LAYOUT*****/
        //Ejercicio01//
        layoutEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the exercise only through the four extras titulo, desc,
                // gif and video.
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                // The listener reads the static fields at tap time, not when it was created, so it
                // sends whatever the latest onCreate stored.
                intent.putExtra("titulo",ejercicio01);
                intent.putExtra("desc",desc01);
                intent.putExtra("gif",gif01);
                intent.putExtra("video",video01);
                startActivity(intent);
            }
        });

        //Ejercicio02//
        layoutEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio02);
                intent.putExtra("desc",desc02);
                intent.putExtra("gif",gif02);
                intent.putExtra("video",video02);
                startActivity(intent);
            }
        });

        //Ejercicio03//
        layoutEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio03);
                intent.putExtra("desc",desc03);
                intent.putExtra("gif",gif03);
                intent.putExtra("video",video03);
                startActivity(intent);
            }
        });

        //Ejercicio04//
        layoutEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio04);
                intent.putExtra("desc",desc04);
                intent.putExtra("gif",gif04);
                intent.putExtra("video",video04);
                startActivity(intent);
            }
        });

        //Ejercicio05//
        layoutEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio05);
                intent.putExtra("desc",desc05);
                intent.putExtra("gif",gif05);
                intent.putExtra("video",video05);
                startActivity(intent);
            }
        });

        //Ejercicio06//
        layoutEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio06);
                intent.putExtra("desc",desc06);
                intent.putExtra("gif",gif06);
                intent.putExtra("video",video06);
                startActivity(intent);
            }
        });

        //Ejercicio07//
        layoutEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio07);
                intent.putExtra("desc",desc07);
                intent.putExtra("gif",gif07);
                intent.putExtra("video",video07);
                startActivity(intent);
            }
        });

        //Ejercicio08//
        layoutEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio08);
                intent.putExtra("desc",desc08);
                intent.putExtra("gif",gif08);
                intent.putExtra("video",video08);
                startActivity(intent);
            }
        });

        //Ejercicio09//
        layoutEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio09);
                intent.putExtra("desc",desc09);
                intent.putExtra("gif",gif09);
                intent.putExtra("video",video09);
                startActivity(intent);
            }
        });

        //Ejercicio15//
        layoutEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hiit02ActReps.this, DetailActCls.class);
                intent.putExtra("titulo",ejercicio15);
                intent.putExtra("desc",desc15);
                intent.putExtra("gif",gif15);
                intent.putExtra("video",video15);
                startActivity(intent);
            }
        });

        /*****SETONCLICK OF A LAYOUT*****/
        ImageView mClose = findViewById(R.id.buttonClose);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reuses onBackPressed, so it also finishes this screen and starts
                // HiitActivity.
                onBackPressed();
            }
        });

        ImageView mMenu = findViewById(R.id.buttonMenu);
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the DialogMenu constructor runs here with this activity as context; the
                // created object is not kept.
                new DialogMenu(Hiit02ActReps.this);
            }
        });

        ImageView mInfo = findViewById(R.id.buttonInfo);
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DialogInfo builds and shows its dialog inside its constructor, so creating it is
                // the whole call.
                new DialogInfo(Hiit02ActReps.this);
            }
        });



        /*****INTEGRACIÓN DE INTENT*****/
        onNewIntent(getIntent());

        //**CheckBoxActivities**//
        checkBox01 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box1));
        checkBox02 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box2));
        checkBox03 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box3));
        checkBox04 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box4));
        checkBox05 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box5));
        checkBox06 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box6));
        checkBox07 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box7));
        checkBox08 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box8));
        checkBox09 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box9));
        checkBox15 = ((CircleCheckBox) Hiit02ActReps.this.findViewById(R.id.circle_check_box15));

        //**SETONCHEKED**//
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
///FIN///


    /**5-FUNCION PARA VALIDAR CHECKBOX**/
    public void validar(){
        // The && chain stops at the first unchecked box, so a dialog opens only when all ten are
        // ticked. Because every change triggers this check, each tick that completes the set opens
        // a new dialog; unticking and reticking one box after finishing shows another DialogFinal.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked()
                && checkBox04.isChecked() && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked() && checkBox09.isChecked()
                && checkBox15.isChecked() ){
            // The instance is not stored; its constructor builds and shows the dialog.
            new DialogFinal(Hiit02ActReps.this);
        }
    }

    /**4-FUNCION DE DESCHEQUEO DE CHEKBOX**/
    public void doItAgain(){
        // Clears all ten boxes; DialogFinal's repeat button calls this before dismissing. If the
        // check box reports these changes to its listener, validar finds an unchecked box and
        // opens nothing.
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


    /**8- FUNCION DE RETONRNO A LA ACTIVIDAD**/
    @Override
    public void onBackPressed() {
        // The inherited back handling is not called. Instead this screen finishes and HiitActivity
        // starts as a new activity, so back always leads there rather than to whatever screen lay
        // below.
        finish();
        Intent i = new Intent(this, HiitActivity.class);
        startActivity(i);
    }

    /**6-CLASE DE DIALOG FINAL**/
    public class DialogFinal{
        /**
         * Builds, fills and shows the completion dialog inside the constructor. It also stores the
         * logo shape and the confetti view in the activity's fields, which rain depends on.
         */
        DialogFinal(final Context context) {
                    final Dialog dialog = new Dialog(context);
                    // The title feature must be requested before setContentView; Android rejects
                    // feature requests once content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    // A transparent window background lets only the dialog_final layout's own
                    // drawing show around its content.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_final);

            Window window = dialog.getWindow();
            // The window is full width, wraps its height, sits at the bottom and uses
            // DialogAnimation, the same setup DialogInfo uses.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            TextView title = dialog.findViewById(R.id.tTittle);
            // setText gets resource ids here, resolved against the activity's strings.
            title.setText(textTitulo);

            TextView desc = dialog.findViewById(R.id.tDesc);
            desc.setText(textDesc);
            
            ImageView img = dialog.findViewById(R.id.trofeo);
            // The breath animation starts on the trophy image while the dialog is being built,
            // before show.
            Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.breath);
            img.startAnimation(animation1);

            final Button buttonExit = dialog.findViewById(R.id.buttonSalir);
            buttonExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Exit only dismisses; the boxes stay ticked, so the next change to any box
                    // runs validar again.
                    dialog.dismiss();
                }
            });

            final Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Starts the cool-down screen without dismissing this dialog or finishing this
                    // activity, so returning lands back here with the dialog still open.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            final Button buttonDoItAgain = dialog.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                     // The boxes are cleared first, then the dialog is closed, leaving the list
                     // ready for another round.
                     doItAgain();
                     dialog.dismiss();
                }
            });

            final ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Shares the url_App string as plain text through the system chooser titled
                    // "Share with".
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(intent, "Share with"));
                }
            });
                    //KONFETTI//
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
                    drawableShape = new Shape.DrawableShape(drawable, true);

                    // konfettiView must be set before rain() runs, because rain calls start on
                    // this field.
                    konfettiView = dialog.findViewById(R.id.konfettiView);

                    // Tap burst: the emitter runs for 5 seconds at 50 pieces per second, about 250
                    // pieces, fired from along the top edge (relative x 0 to 1, y 0) at angle 270
                    // with spread 90. Pieces move at speeds between 1 and 5 and live for 2000 ms.
                    EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
                    Party party = new PartyFactory(emitterConfig)
                            .angle(270)
                            .spread(90)
                            .setSpeedBetween(1f, 5f)
                            .timeToLive(2000L)
                            .shapes(new Shape.Rectangle(0.2f), drawableShape)
                            .position(0.0, 0.0, 1.0, 0.0)
                            .build();

                    // Each tap on the confetti view starts the same Party again, so repeated taps
                    // add new bursts.
                    konfettiView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            konfettiView.start(party);
                        }
                    });
                    // The rain starts while the dialog is still being set up, so it is already
                    // running when the dialog appears.
                    rain();

                    // Shown last, once every view and listener is in place.
                    dialog.show();
                }
    }

    /** Clase para Dialog INFO **/
    public class DialogInfo{
        /**
         * Builds and shows the info dialog inside the constructor, with the same window setup as
         * DialogFinal.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);

            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            window.setGravity(Gravity.BOTTOM);

            TextView texTitulo = dialog.findViewById(R.id.textRutina);
            texTitulo.setText(textTitulo);

            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);

            TextView textEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the work and rest times as text, for example 30 and 30 at level 3. Both are
            // whatever the latest onCreate stored, or null if no level flag was set.
            textEx.setText(timeSerie);

            TextView textRestPa = dialog.findViewById(R.id.textTimeRest);
            textRestPa.setText(timePause);

            TextView textTH = dialog.findViewById(R.id.tittle_time_reps);
            // The heading and coach image are set in code to the reps variants, whatever the
            // dialog_info layout declares.
            textTH.setText(R.string.hint_reps);

            ImageView textCH = dialog.findViewById(R.id.ImgCoach);
            textCH.setImageResource(R.drawable.ic_coach_reps);


            Button dialogButton = dialog.findViewById(R.id.buttonOk);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK only closes the dialog; nothing on the screen changes.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**---lluvia de Konfetti---**/
    public void rain() {
        // Runs for 5 seconds at 100 pieces per second, about 500 pieces, with spread 360 so pieces
        // leave in all directions from points along the top edge. Pieces use squares, circles and
        // the logo shape, four fixed colors and speeds from 0 to 15. It reads konfettiView and
        // drawableShape, so it works only after DialogFinal has assigned them; before that
        // konfettiView is null.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90).spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Set by DialogFinal before each rain call; null until the first completion dialog is built.
     */
    Shape.DrawableShape drawableShape = null;
    /**
     * Points at the confetti view inside the most recent DialogFinal, where both the rain and the
     * tap bursts play.
     */
    KonfettiView konfettiView = null;
}
