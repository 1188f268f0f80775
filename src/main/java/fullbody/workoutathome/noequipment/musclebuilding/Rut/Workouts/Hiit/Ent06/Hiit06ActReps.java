/*
 * Shows one HIIT routine as a list of ten exercises and tracks when the user has ticked every one
 * of them. onCreate reads a saved level flag to choose the work and rest times, and fills the
 * static exercise fields from string resources and the Gifs and Videos holders. It then binds
 * those fields to the rows, the GIF views and the time labels. Tapping a row opens DetailActCls
 * with that exercise's data, and each check box change runs validar, which opens DialogFinal once
 * all ten are checked. DialogFinal stores the konfetti view and logo shape in instance fields that
 * rain() reads, so those assignments must happen before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06;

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

public class Hiit06ActReps extends AppCompatActivity {

    /**
     * Each numeric suffix (01 to 09, then 15) names one exercise slot across these four groups, so
     * gif05, desc05, video05 and ejercicio05 describe the same row; onCreate fills them and the
     * row click listeners read them.
     */
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc15;
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio15;
    /**
     * Work time for every exercise, shown as text in all ten reps labels and in DialogInfo; it is
     * set only when one of the saved level flags is true, so otherwise it keeps its last static
     * value, or null if nothing has set it yet in this process.
     */
    public static String timeSerie;
    /**
     * Rest time shown in DialogInfo; it is set in the same level branch as timeSerie and follows
     * the same rule when no level flag is true.
     */
    public static String timePause;

    /**
     * Resource ids, not text or images: onCreate sets them, and DialogFinal and DialogInfo pass
     * them to setText or setImageResource.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * Completion boxes, one per exercise slot; validar treats the routine as done only when all
     * ten report isChecked, and doItAgain clears all ten.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox15;
    SharedPreferences sp;
    /**
     * Stay null until a DialogFinal is built, which assigns both; rain() dereferences
     * konfettiView, so it may only run after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps_hiit);

        // These ids are stored in static fields as well as used here, so the dialogs can read the
        // routine's title and description without a reference to the views.
        imagenFondo = R.drawable.hiit_06;
        textTitulo = R.string.hiit_06;
        textDesc = R.string.Desc_hiits;
        textCoach = R.string.coach_hiit;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        /* Leer el nivel de ejercicio guardado */
        sp = getSharedPreferences("Workout", Context.MODE_PRIVATE);
        // Each saved flag is read once, defaulting to false when the "Workout" preferences have no
        // such key.
        boolean[] iv1 = {sp.getBoolean("level1", false)};
        boolean[] iv2 = {sp.getBoolean("level2", false)};
        boolean[] iv3 = {sp.getBoolean("level3", false)};

        // Cambiar el tiempo del ejercicio segun el nivel
        if (iv1[0]) {
            timeSerie = "20";
            timePause = "50";
        } else if (iv2[0]) {
            timeSerie = "25";
            timePause = "40";
        } else if (iv3[0]) {
            timeSerie = "30";
            timePause = "30";
        }

        // Slot 01 takes its name and description from string resources and its GIF and video
        // values from the matching static members of Gifs and Videos; the slots below repeat the
        // same four steps with other keys.
        ejercicio01 = getResources().getString(R.string.z11);
        desc01 = getResources().getString(R.string.Desc_z11);
        gif01 = Gifs.z11;
        video01 = Videos.z11;

        ejercicio02 = getResources().getString(R.string.z17);
        desc02 = getResources().getString(R.string.Desc_z17);
        gif02 = Gifs.z17;
        video02 = Videos.z17;

        ejercicio03 = getResources().getString(R.string.z21);
        desc03 = getResources().getString(R.string.Desc_z21);
        gif03 = Gifs.z21;
        video03 = Videos.z21;

        ejercicio04 = getResources().getString(R.string.z23);
        desc04 = getResources().getString(R.string.Desc_z23);
        gif04 = Gifs.z23;
        video04 = Videos.z23;

        ejercicio05 = getResources().getString(R.string.z37);
        desc05 = getResources().getString(R.string.Desc_z37);
        gif05 = Gifs.z37;
        video05 = Videos.z37;

        ejercicio06 = getResources().getString(R.string.z40);
        desc06 = getResources().getString(R.string.Desc_z40);
        gif06 = Gifs.z40;
        video06 = Videos.z40;

        ejercicio07 = getResources().getString(R.string.z55);
        desc07 = getResources().getString(R.string.Desc_z55);
        gif07 = Gifs.z55;
        video07 = Videos.z55;

        ejercicio08 = getResources().getString(R.string.z56);
        desc08 = getResources().getString(R.string.Desc_z56);
        gif08 = Gifs.z56;
        video08 = Videos.z56;

        ejercicio09 = getResources().getString(R.string.z75);
        desc09 = getResources().getString(R.string.Desc_z75);
        gif09 = Gifs.z75;
        video09 = Videos.z75;

        ejercicio15 = getResources().getString(R.string.z91);
        desc15 = getResources().getString(R.string.Desc_z91);
        gif15 = Gifs.z91;
        video15 = Videos.z91;


        // Each row label shows the exercise name of the same slot, so text05 shows ejercicio05.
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

        /** GifImageView GIF*/
        GifImageView imgReps1 = findViewById(R.id.gif01);
        // Glide loads each GIF value asynchronously into its GifImageView, tied to this activity's
        // lifecycle.
        Glide.with(this).load(gif01).into(imgReps1);

        GifImageView imgReps2 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(imgReps2);

        GifImageView imgReps3 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(imgReps3);

        GifImageView imgReps4 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(imgReps4);

        GifImageView imgReps5 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(imgReps5);

        GifImageView imgReps6 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(imgReps6);

        GifImageView imgReps7 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(imgReps7);

        GifImageView imgReps8 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(imgReps8);

        GifImageView imgReps9 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(imgReps9);

        GifImageView imgReps15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(imgReps15);


        //APPLY TIME TO HIT
        TextView time1 = findViewById(R.id.reps01);
        // All ten labels get the same timeSerie string, since the level sets one work time for the
        // whole routine.
        time1.setText(timeSerie);

        TextView time2 = findViewById(R.id.reps02);
        time2.setText(timeSerie);

        TextView time3 = findViewById(R.id.reps03);
        time3.setText(timeSerie);

        TextView time4 = findViewById(R.id.reps04);
        time4.setText(timeSerie);

        TextView time5 = findViewById(R.id.reps05);
        time5.setText(timeSerie);

        TextView time6 = findViewById(R.id.reps06);
        time6.setText(timeSerie);

        TextView time7 = findViewById(R.id.reps07);
        time7.setText(timeSerie);

        TextView time8 = findViewById(R.id.reps08);
        time8.setText(timeSerie);

        TextView time9 = findViewById(R.id.reps09);
        time9.setText(timeSerie);

        TextView time15 = findViewById(R.id.reps15);
        time15.setText(timeSerie);

        // Each whole row layout is the tap target for opening that exercise's detail screen.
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

        /* Cambiar de vista de ejercicios */
        layoutEjer01.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // DetailActCls receives the slot's data under the keys "titulo", "desc", "gif" and
                // "video"; every row listener below uses the same keys with its own slot fields.
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        layoutEjer03.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        layoutEjer05.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        layoutEjer07.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        });

        layoutEjer09.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        });

        layoutEjer15.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Hiit06ActReps.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        /* Onclick button Salir, back atras */
        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The close icon reuses onBackPressed, so it also returns to HiitActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The DialogMenu instance is not kept; constructing it is the only step taken
                // here.
                new DialogMenu(Hiit06ActReps.this);

            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The DialogInfo constructor builds and shows the dialog itself, so creating the
                // object is enough.
                new Hiit06ActReps.DialogInfo(Hiit06ActReps.this);

            }
        });

        // The launching intent is handed to onNewIntent, which this class does not override.
        onNewIntent(getIntent());

        // Casillas de ejercicios completados
        checkBox01 = findViewById(R.id.circle_check_box1);
        checkBox02 = findViewById(R.id.circle_check_box2);
        checkBox03 = findViewById(R.id.circle_check_box3);
        checkBox04 = findViewById(R.id.circle_check_box4);
        checkBox05 = findViewById(R.id.circle_check_box5);
        checkBox06 = findViewById(R.id.circle_check_box6);
        checkBox07 = findViewById(R.id.circle_check_box7);
        checkBox08 = findViewById(R.id.circle_check_box8);
        checkBox09 = findViewById(R.id.circle_check_box9);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // The new checked state is ignored; validar re-reads all ten boxes, so unchecking one
        // simply means the completion test fails.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
    }

    // Valida los ejercicios completados y lanza Dialog
    public void validar() {
        // Short-circuit AND: the first unchecked box stops the test, and the dialog opens only
        // when all ten boxes are checked.
        if (checkBox01.isChecked() && checkBox02.isChecked() && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked() && checkBox07.isChecked()
                && checkBox08.isChecked() && checkBox09.isChecked() && checkBox15.isChecked()) {

            // A new dialog is built each time the condition holds, so unchecking and re-checking
            // any one box after completion shows DialogFinal again.
            new Hiit06ActReps.DialogFinal(Hiit06ActReps.this);
        }
    }

    //Método para reiniciar Entrenamiento
    public void doItAgain() {
        // Clears every completion box so the routine can be repeated; it is called from
        // DialogFinal's repeat button before that dialog is dismissed.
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
        // The activity finishes and then starts HiitActivity, so back and the close icon both move
        // to that list instead of whatever screen was below.
        finish();
        startActivity(new Intent(this, HiitActivity.class));

    }

    // Dialog final con confeti
    public class DialogFinal {

        /**
         * Builds and shows the completion dialog, wiring the exit, stretching, repeat and share
         * buttons and starting the confetti; context is the activity that created it.
         */
        DialogFinal(final Context context) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Cancelable, so back or a tap outside closes it just like the exit button.
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            // Full width, content height, pinned to the bottom with the DialogAnimation style;
            // these window settings follow setContentView so they apply to the inflated layout.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView textTitulo = dialog.findViewById(R.id.tTittle);
            // The static resource ids set in onCreate supply the title and description; the local
            // TextView names hide the outer fields, hence the class qualifier.
            textTitulo.setText(Hiit06ActReps.textTitulo);

            TextView textDesc = dialog.findViewById(R.id.tDesc);
            textDesc.setText(Hiit06ActReps.textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            Animation breath = AnimationUtils.loadAnimation(context, R.anim.breath);
            // The trophy image runs the breath animation from R.anim while the dialog is open.
            trofeo.startAnimation(breath);

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // CoolDownAct is started on top while this dialog stays open.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoitAgain = dialog.findViewById(R.id.DoItAgain);
            DoitAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Boxes are cleared first, then the dialog closes, leaving the list ready for
                    // a new round.
                    doItAgain();
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // Sends the R.string.url_App text as plain text through the system chooser,
                    // titled "Share with".
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(sendIntent, "Share with"));
                }
            });

            //KONFETI**
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);
            // The logo drawable becomes a confetti shape and is kept in the outer field so rain()
            // can mix it with its own shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // This assignment must come before rain() below, which reads the outer konfettiView
            // field.
            konfettiView = dialog.findViewById(R.id.konfettiView);
            // Emits 50 particles per second for 5 seconds, about 250 in total for one burst.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            // Aimed at angle 270 with a 90 spread, speeds from 1 to 5, each particle living 2000
            // ms, with small rectangles and the logo shape, emitted along a span from relative
            // point (0,0) to (1,0).
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();


            // The tap-triggered burst is separate from the automatic rain() and starts again on
            // every tap of the konfetti view.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // The automatic confetti starts before show(); it depends on konfettiView and
            // drawableShape having been set above.
            rain();
            dialog.show();
        }
    }

    public class DialogInfo {

        /**
         * Builds and shows the routine info sheet with the same window setup as DialogFinal,
         * filled from the static title, description and time fields.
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

            TextView textRutina = dialog.findViewById(R.id.textRutina);
            // textTitulo here is the outer static resource id, since no local of that name exists
            // in this constructor.
            textRutina.setText(textTitulo);

            TextView textDesc = dialog.findViewById(R.id.textDesc);
            textDesc.setText(Hiit06ActReps.textDesc);

            TextView textTimeEx = dialog.findViewById(R.id.textTimeEx);
            // Shows the work time chosen in onCreate from the saved level, for example "25" when
            // only level2 is true.
            textTimeEx.setText(Hiit06ActReps.timeSerie);

            TextView textTimeRest = dialog.findViewById(R.id.textTimeRest);
            // Shows the rest time from the same level branch, for example "40" when only level2 is
            // true.
            textTimeRest.setText(Hiit06ActReps.timePause);

            TextView tittle_time_reps = dialog.findViewById(R.id.tittle_time_reps);
            // The time heading and coach image use the reps variants of those resources.
            tittle_time_reps.setText(R.string.hint_reps);

            ImageView ImgCoach = dialog.findViewById(R.id.ImgCoach);
            ImgCoach.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown at once; only the OK button or canceling closes it.
            dialog.show();
        }
    }

    /**
     * Starts the automatic confetti in DialogFinal; it needs konfettiView and drawableShape, which
     * are null until a DialogFinal has assigned them.
     */
    public void rain() {

        /* Animación de confeti */

        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Emits 100 particles per second for 5 seconds, about 500 in total, spread across all 360
        // degrees at speeds from 0 to 15. The shapes are squares, circles and the logo, the colors
        // come from the listed values, and emission runs along a span from relative point (0,0) to
        // (1,0).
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


}
