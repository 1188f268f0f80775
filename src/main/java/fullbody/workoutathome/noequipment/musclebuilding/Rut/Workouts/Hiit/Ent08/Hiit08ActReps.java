/*
 * Builds the screen for one HIIT routine: it fills static fields with the routine's title,
 * description, ten exercises and the work and rest values for the level stored in preferences,
 * then binds them to the layout's rows. Tapping a row opens DetailActCls with that exercise's
 * name, description, gif and video as extras. Each of the ten circle checkboxes calls validar,
 * which opens DialogFinal only once all ten are checked. That dialog plays confetti and can reset
 * the boxes through doItAgain. DialogInfo reads the same static fields to show the routine
 * summary, so they must be filled in onCreate before either dialog is built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08;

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

public class Hiit08ActReps extends AppCompatActivity{

    /**
     * One checkbox per exercise row. The numbering follows the layout ids, which run 1 to 9 and
     * then 15, so there are ten boxes and the last one pairs with the "15" exercise fields.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08 , checkBox09, checkBox15;

    // Variables para el uso de Datos
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    // Variables Ejercicios
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio15;
    /**
     * The exercise fields are static, so they belong to the class rather than to one screen. Every
     * onCreate overwrites them, and the click listeners read them at click time, not at creation.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc15;
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video15;
    /**
     * Work and rest values as display strings. They are set only when one of the level flags in
     * preferences is true; otherwise they keep whatever they last held, which is null if no level
     * was ever applied.
     */
    public static String timeSerie, timePause;

    /**
     * Preferences file "Workout", read once in onCreate for the three level flags.
     */
    SharedPreferences sp;

    // Variables para lanzar el animation konfetti
    KonfettiView konfettiView = null;
    /**
     * Both confetti fields stay null until DialogFinal assigns them, and rain() uses both. So
     * rain() may only run after a DialogFinal constructor has set them.
     */
    Shape.DrawableShape drawableShape = null;

    /**
     * Lays out the whole routine in one pass: header, level values, exercise data, row texts and
     * gifs, row click handlers, the top buttons and the checkbox listeners. The exercise fields
     * are assigned before any listener is attached, so a click always finds them filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // Variables para el uso de Datos
        imagenFondo = R.drawable.hiit_08;
        // The title, description and coach values are resource ids, not text. setText(int)
        // resolves them here, and the dialogs resolve them again later.
        textTitulo = R.string.hiit_08;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;
        ImageView img = findViewById(R.id.image);
        img.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);


        // Preferencias con el nivel elegido
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);

        // Variables de nivel
        boolean level1Status[] = {sp.getBoolean("level1", false)};
        boolean level2Status[] = {sp.getBoolean("level2", false)};
        boolean level3Status[] = {sp.getBoolean("level3", false)};


        // The flags are checked in order and the first true one wins. If level2 and level3 are
        // both true, the result is "25" and "40", because level2 is tested before level3. If no
        // flag is true, neither field is touched here.
        if (level1Status[0]) {
            timeSerie = "20";
            timePause = "50";
        } else if (level2Status[0]) {
            timeSerie = "25";
            timePause = "40";
        } else if (level3Status[0]) {
            timeSerie = "30";
            timePause = "30";
        }

        // Variables de Ejercicios
        ejercicio01 = getResources().getString(R.string.z45);
        // Each exercise takes four parallel values from the same key: a localized name, a
        // localized description, a gif reference from Gifs and a video reference from Videos. All
        // four must stay in step because they travel together to DetailActCls.
        desc01 = getResources().getString(R.string.Desc_z45);
        gif01 = Gifs.z45;
        video01 = Videos.z45;

        ejercicio02 = getResources().getString(R.string.z04);
        desc02 = getResources().getString(R.string.Desc_z04);
        gif02 = Gifs.z04;
        video02 = Videos.z04;

        ejercicio03 = getResources().getString(R.string.z78);
        desc03 = getResources().getString(R.string.Desc_z78);
        gif03 = Gifs.z78;
        video03 = Videos.z78;

        ejercicio04 = getResources().getString(R.string.z51);
        desc04 = getResources().getString(R.string.Desc_z51);
        gif04 = Gifs.z51;
        video04 = Videos.z51;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z90);
        desc06 = getResources().getString(R.string.Desc_z90);
        gif06 = Gifs.z90;
        video06 = Videos.z90;

        ejercicio07 = getResources().getString(R.string.z46);
        desc07 = getResources().getString(R.string.Desc_z46);
        gif07 = Gifs.z46;
        video07 = Videos.z46;

        ejercicio08 = getResources().getString(R.string.z47);
        desc08 = getResources().getString(R.string.Desc_z47);
        gif08 = Gifs.z47;
        video08 = Videos.z47;

        ejercicio09 = getResources().getString(R.string.z70);
        desc09 = getResources().getString(R.string.Desc_z70);
        gif09 = Gifs.z70;
        video09 = Videos.z70;

        // The tenth row uses the same string, gif and video entries as the third row, so both rows
        // show and open identical content.
        ejercicio15 = getResources().getString(R.string.z78);
        desc15 = getResources().getString(R.string.Desc_z78);
        gif15 = Gifs.z78;
        video15 = Videos.z78;

        // Para el nombre de los ejercicios
        TextView ex01 = findViewById(R.id.text01);
        ex01.setText(ejercicio01);
        TextView ex02 = findViewById(R.id.text02);
        ex02.setText(ejercicio02);
        TextView ex03 = findViewById(R.id.text03);
        ex03.setText(ejercicio03);
        TextView ex04 = findViewById(R.id.text04);
        ex04.setText(ejercicio04);
        TextView ex05 = findViewById(R.id.text05);
        ex05.setText(ejercicio05);
        TextView ex06 = findViewById(R.id.text06);
        ex06.setText(ejercicio06);
        TextView ex07 = findViewById(R.id.text07);
        ex07.setText(ejercicio07);
        TextView ex08 = findViewById(R.id.text08);
        ex08.setText(ejercicio08);
        TextView ex09 = findViewById(R.id.text09);
        ex09.setText(ejercicio09);
        TextView ex15 = findViewById(R.id.text15);
        ex15.setText(ejercicio15);

        // Para el uso de gif's en ejercicios
        GifImageView gifImageView = findViewById(R.id.gif01);
        // Glide loads each gif reference into its GifImageView. Passing this ties the request to
        // the activity lifecycle, so it stops when the activity is destroyed.
        Glide.with(this)
                .load(gif01)
                .into(gifImageView);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this)
                .load(gif02)
                .into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this)
                .load(gif03)
                .into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this)
                .load(gif04)
                .into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this)
                .load(gif05)
                .into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this)
                .load(gif06)
                .into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this)
                .load(gif07)
                .into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this)
                .load(gif08)
                .into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this)
                .load(gif09)
                .into(gifImageView09);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this)
                .load(gif15)
                .into(gifImageView15);


        // Para mostrar el time de cada uno de los ejercicios
        TextView Tex = findViewById(R.id.reps01);
        // Every row shows the same level-wide timeSerie value, for example "20" on all ten rows at
        // level 1. No row has its own value.
        Tex.setText(timeSerie);
        TextView Tex02 = findViewById(R.id.reps02);
        Tex02.setText(timeSerie);
        TextView Tex03 = findViewById(R.id.reps03);
        Tex03.setText(timeSerie);
        TextView Tex04 = findViewById(R.id.reps04);
        Tex04.setText(timeSerie);
        TextView Tex05 = findViewById(R.id.reps05);
        Tex05.setText(timeSerie);
        TextView Tex06 = findViewById(R.id.reps06);
        Tex06.setText(timeSerie);
        TextView Tex07 = findViewById(R.id.reps07);
        Tex07.setText(timeSerie);
        TextView Tex08 = findViewById(R.id.reps08);
        Tex08.setText(timeSerie);
        TextView Tex09 = findViewById(R.id.reps09);
        Tex09.setText(timeSerie);
        TextView Tex15 = findViewById(R.id.reps15);
        Tex15.setText(timeSerie);


        /**
         * Para navegar en los diferentes ejercicios
         * */
        LinearLayout buttonEjercicio01 = findViewById(R.id.layoutEjer01);
        LinearLayout buttonEjercicio02 = findViewById(R.id.layoutEjer02);
        LinearLayout buttonEjercicio03 = findViewById(R.id.layoutEjer03);
        LinearLayout buttonEjercicio04 = findViewById(R.id.layoutEjer04);
        LinearLayout buttonEjercicio05 = findViewById(R.id.layoutEjer05);
        LinearLayout buttonEjercicio06 = findViewById(R.id.layoutEjer06);
        LinearLayout buttonEjercicio07 = findViewById(R.id.layoutEjer07);
        LinearLayout buttonEjercicio08 = findViewById(R.id.layoutEjer08);
        LinearLayout buttonEjercicio09 = findViewById(R.id.layoutEjer09);
        LinearLayout buttonEjercicio15 = findViewById(R.id.layoutEjer15);

        // Each row handler sends four extras with the keys "titulo", "desc", "gif" and "video".
        // DetailActCls reads these keys, so renaming one here would break the detail screen for
        // that row.
        buttonEjercicio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent01 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                startActivity(intent01);
            }
        });
        buttonEjercicio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent02 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);
            }
        });
        buttonEjercicio03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent03 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);
            }
        });
        buttonEjercicio04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent04 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);
            }
        });
        buttonEjercicio05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent05 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);
            }
        });
        buttonEjercicio06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent06 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);
            }
        });
        buttonEjercicio07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent07 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);
            }
        });
        buttonEjercicio08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent08 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);
            }
        });
        buttonEjercicio09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler is for the ninth row; only the local variable names differ between
                // handlers, and the keys and target are the same.
                Intent intent109 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent109.putExtra("titulo", ejercicio09);
                intent109.putExtra("desc", desc09);
                intent109.putExtra("gif", gif09);
                intent109.putExtra("video", video09);
                startActivity(intent109);
            }
        });
        buttonEjercicio15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent09 = new Intent(Hiit08ActReps.this, DetailActCls.class);
                intent09.putExtra("titulo", ejercicio15);
                intent09.putExtra("desc", desc15);
                intent09.putExtra("gif", gif15);
                intent09.putExtra("video", video15);
                startActivity(intent09);
            }
        });

        // Para los botones de la APP.
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // The close icon and the system back action share one path: both go through onBackPressed
        // below.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogMenu(Hiit08ActReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DialogInfo is built and shown on every tap. It reads timeSerie and
                // timePause at that moment, so it reflects the level applied in the latest
                // onCreate.
                new DialogInfo(Hiit08ActReps.this);
            }
        });

        // Procesa el intent con el que se abrió la actividad.
        onNewIntent(getIntent());

        // Check Box
        checkBox01 = findViewById(R.id.circle_check_box1);
        // The checkboxes are looked up after the click handlers, but before any listener is set.
        // validar dereferences all ten fields, so every one must be assigned before the first
        // check event can fire.
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Setting event for checkbox
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Every box, checked or unchecked, calls the same validar. Unchecking a box never
                // opens the dialog, because validar requires all ten to be checked.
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

    // Método para validar cuando se completan todos los EJER
    public void validar(){

        // The condition is a chain of &&, so it stops at the first unchecked box. The dialog
        // appears only when the tenth box is checked last. If all ten stay checked and another
        // change event fires, the dialog is created again.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked()&& checkBox08.isChecked()
                && checkBox09.isChecked()&& checkBox15.isChecked()){

            // A new DialogFinal is created each time the condition holds. Its constructor builds
            // and shows the dialog immediately, and nothing keeps a reference to it.
            new DialogFinal(Hiit08ActReps.this);
        }
    }

    // Método para volver a hacer la rutina.
    public void doItAgain(){
        // Clears all ten boxes. Even if setChecked(false) fires the change listeners, validar then
        // finds unchecked boxes and opens nothing, so the reset cannot reopen the final dialog.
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

    // Evento para cerrar la clase
    @Override
    public void onBackPressed() {
        // Finishes this screen first and then starts HiitActivity. Back therefore never returns to
        // a previous screen in the stack: it always leads to the HIIT list, and this activity is
        // gone.
        finish();
        startActivity(new Intent(Hiit08ActReps.this, HiitActivity.class));
    }

    // Animación de Confetti
    public void rain() {
        // Emits for 5 seconds at 100 particles per second, so about 500 particles. The emitter's
        // start line runs across the full top edge, from relative x 0.0 to 1.0 at y 0.0. An angle
        // of 90 with a spread of 360 sends particles in every direction.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // konfettiView and drawableShape must already be set from the dialog layout. That holds
        // only because DialogFinal assigns both before it calls rain().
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
     * Clase para dar un aviso de rutina terminada
     */
    public class DialogFinal {

        /**
         * Builds and shows the completion dialog straight away. It is an inner class, so it can
         * call doItAgain and rain on the enclosing activity and store the confetti view and shape
         * in the activity's fields.
         */
        DialogFinal(final Context context) {
            final Dialog dialog = new Dialog(context);
            // No title bar, a transparent window background, full width with content height, a
            // custom window animation and bottom gravity. Together these make the layout appear as
            // a sheet anchored to the bottom. setContentView must come before setLayout so the
            // window already has its content.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tTittle = dialog.findViewById(R.id.tTittle);
            // The dialog shows the routine's title and general description from the static
            // resource ids, not any exercise text.
            tTittle.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            //Animation breath
            ImageView breath = dialog.findViewById(R.id.trofeo);
            // Loads the breath animation and starts it on the trophy image. It runs while the
            // dialog is visible.
            Animation breathAnimation = AnimationUtils.loadAnimation(context, R.anim.breath);
            breath.startAnimation(breathAnimation);

            // Para Salir
            Button buttonCerrar = (Button) dialog.findViewById(R.id.buttonSalir);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only closes the dialog. The checkboxes stay checked.
                    dialog.dismiss();
                }
            });

            Button buttonTryAgain = (Button) dialog.findViewById(R.id.DoItAgain);
            buttonTryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the checkboxes before dismissing the dialog, so the screen below is
                    // already cleared when it comes back into view.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            // Para estiramiento post-entrenamiento
            Button buttonStretching = (Button) dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the cool-down screen without dismissing this dialog or finishing the
                    // activity. Returning from cool-down shows the dialog again.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            //Compartir
            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the app link text from the url_App string as plain text through the
                    // system chooser, titled "Share with".
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sharingIntent, "Share with"));
                }
            });

            /**
             * Animación del logo
             * */
            //Konfetti
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape. The true flag is passed as the shape's
            // second argument. rain() also uses this field, so it must be set first.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The confetti view lives inside the dialog layout. Storing it in the activity field
            // is what lets rain() and the tap handler reach it.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // A second, smaller burst for taps: 5 seconds at 50 per second, so about 250
            // particles, each living 2000 ms. An angle of 270 with a spread of 90 limits the
            // direction to a quarter turn, with speeds between 1 and 5.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position( 0.0, 0.0, 1.0, 0.0 )
                    .build();

            // The Party is built once, and each tap on the confetti view replays it. Several taps
            // start overlapping bursts.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    konfettiView.start(party);
                }
            });

            // The automatic rain starts before show(), so the confetti is already running when the
            // dialog first appears.
            rain();
            dialog.show();
        }
    }
    // Clase con información del entrenamiento y su coach virtual
    public class DialogInfo {

        /**
         * Builds and shows the info sheet with the same bottom-anchored window setup as
         * DialogFinal. It reads the routine's title, description, level values and the coach image
         * from the activity's static fields and resources.
         */
        DialogInfo(final Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tvTtitle = dialog.findViewById(R.id.textRutina);
            tvTtitle.setText(textTitulo);
            TextView tvDesc = dialog.findViewById(R.id.textDesc);
            tvDesc.setText(textDesc);
            TextView tTimeSerie = dialog.findViewById(R.id.textTimeEx);
            // timeSerie and timePause are passed to setText as strings, so a level the preferences
            // never set shows the current static value, which may be empty or null.
            tTimeSerie.setText(timeSerie);
            TextView tcontRest = dialog.findViewById(R.id.textTimeRest);
            tcontRest.setText(timePause);
            TextView tFinish = dialog.findViewById(R.id.tittle_time_reps);
            // Unlike the fields above, this label and the coach image come straight from fixed
            // resources, not from the activity state.
            tFinish.setText(R.string.hint_reps);
            ImageView imgCoach = dialog.findViewById(R.id.ImgCoach);
            imgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonCerrar = (Button) dialog.findViewById(R.id.buttonOk);
            buttonCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // show() is the last step, so every field in the dialog is filled before it becomes
            // visible.
            dialog.show();
        }
    }

}
