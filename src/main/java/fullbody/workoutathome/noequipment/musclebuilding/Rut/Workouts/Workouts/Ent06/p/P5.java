/*
 * Shows the rest screen before the next exercise of the Ent06 routine, counts the rest down, then
 * moves on. When the view is built, the exercise name, description, gif and video are copied from
 * static fields of Ent06Activity, and the rest length in seconds comes from its timePause. A
 * CountDownTimer ticking every 100 ms updates the seconds text and the progress bar, and saves the
 * millis left in timeRemaining. The pause, info and skip buttons and onPause stop it through
 * isPaused or isCanceled, and continue starts a new timer from timeRemaining. A finished countdown
 * or the right button puts M5 into content_main; the left button puts M4 there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M5;

/**
 * The buttons and onPause stop a running countdown only by setting isPaused or isCanceled, which
 * each timer checks on every tick.
 */
public class P5 extends Fragment {
    public P5() {
        // Required empty public constructor
    }
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Ent06Activity.timePause; it also scales the progress formula so
     * the bar runs from 100 down to 0.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue;
     * a running timer calls cancel() on its first tick after this turns true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before another fragment is loaded; continue
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the last tick that was not stopped, used by continue as the new timer length;
     * it stays 0 until the first such tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is spoken only by the left button, which loads M4; the other four describe
     * the exercise named on this screen and are passed to the detail screen.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once per view creation, so later changes to these Ent06Activity fields do not
        // reach a screen that is already shown.
        ejercicio0Name = Ent06Activity.ejercicio04;
        ejercicioName = Ent06Activity.ejercicio05;
        ejercicioDesc = Ent06Activity.desc05;
        ejercicioGif = Ent06Activity.gif05;
        ejercicioVideo = Ent06Activity.video05;

        final TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape but paints it in the red colour. The height set below is
        // in pixels and applies at the next layout pass.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Aquí establecemos la altura del ImageView
        ejerImage.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info  = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops both the gif and the countdown; on return,
                // onStart restarts the gif, but the countdown stays stopped until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true; //pausamos el contador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los datos como extras al intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent); // metodo para empezar otro activity
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" gates every spoken cue and "pito" the whistle; both count as on when they have
        // never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timer = Ent06Activity.timePause;
        // timePause must hold a plain integer, or parseInt throws NumberFormatException from
        // onCreateView; it must also be non-zero, because each tick divides by duration * 10.
        duration = Integer.parseInt(timer);
        // Movilizar la barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180); // poner al revez
        textView = view.findViewById(R.id.timer);

        // Creamos una instancia de TTSManager
        ttsManager = new TTSManager();
        // Inicializamos TTSManager
        ttsManager.init(getContext());

        // Example: timePause "30" gives a first countdown of 30000 ms.
        final long startTime = duration * 1000; // 1000 miliseconds = 1 second

        // boton de pausa
        ImageView imageView2 = (ImageView) view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true; //pausamos el contador
                // Only the spoken cue happens here; the countdown itself stops on its next 100 ms
                // tick.
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });


        // boton de left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment swap, so this screen's timer calls
                // cancel() on its next tick instead of counting on toward its onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Going back speaks the earlier exercise name and shows M4.
                    String nameEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nameEjercicio);
                }
                loadFragment(new M4());
            }
        });


        // boton de right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skipping the rest speaks the coming exercise name and goes straight to M5.
                    String nameEjercicio = ejercicioName;
                    ttsManager.initQueue(nameEjercicio);
                }
                loadFragment(new M5());
            }
        });

        // boton de continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    // Obtiene el recurso de idioma de strings.xml
                    Resources resources = getResources();
                    String text = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared so the new timer's ticks are not cancelled at once. It
                // runs for the millis saved at the last unstopped tick, for example 12400 ms if
                // the user paused with 12.4 s left, or 0 if no tick had run yet.
                gifImageView.startAnimation();
                isPaused = false;// activar instruccion de timer
                isCanceled = false;
                // Reiniciamos la cuenta atrás
                final long remaining = timeRemaining; // rango desde la ultima pausa
                // Unlike the first timer, this resumed one loads M5 on finish without the whistle
                // or the spoken exercise name.
                new CountDownTimer(remaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Obtener los segundos restantes
                            long elapsedTime = millisUntilFinished / 1000; //convirtiendolo a segundos

                            // Actualizar el TextView con los segundos restantes
                            textView.setText(String.valueOf(elapsedTime));

                            // Same formula as the first timer, so the bar picks up at the value it
                            // had when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // dividiendo el tiempo total(starttime)

                            // Actualizar el ProgressBar con el progreso actual
                            // Hacer que la barra de progreso tenga valores de 0 al 100
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {

                        //Cargamos el siguiente fragmento:
                        loadFragment(new M5());

                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built, and keeps running until a flag
        // stops it or it finishes.
        new CountDownTimer(startTime, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Obtener los segundos restantes
                    long elapsedTime = millisUntilFinished / 1000; //convirtiendolo a segundos

                    // Actualizar el TextView con los segundos restantes
                    textView.setText(String.valueOf(elapsedTime));

                    // Millis left divided by duration * 10 gives a percentage: with duration 30,
                    // 30000 ms gives 100 and 15000 ms gives 15000 / 300 = 50. The seconds above
                    // round down, so 14999 ms shows 14.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // dividiendo el tiempo total(starttime)

                    // Actualizar el ProgressBar con el progreso actual
                    // Hacer que la barra de progreso tenga valores de 0 al 100
                    progressBar.setProgress(progress);

                    // Saved on every unstopped tick so continue can resume from this point.
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name each depend on their own preference,
                // and both come before M5 is loaded.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String nameEjercicio = ejercicioName;
                    ttsManager.initQueue(nameEjercicio);
                }


                // completado
                progressBar.setProgress(0);

                final Fragment fragment = new M5();
                //Cargamos el siguiente fragmento:
                loadFragment(fragment);
            }
        }.start();



        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif every time the fragment becomes visible, but not the countdown.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The gif stops while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // Leaving the foreground stops the countdown on its next tick; only the continue button
        // clears isPaused again.
        isPaused = true; //pausamos el contador

    }


    /**
     * Replaces whatever fragment sits in the activity's content_main with the given one.
     * getActivity() means the fragment must still be attached, and commit() applies the swap
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Obtenemos una referencia al FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Creamos una transacción de fragmento
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Reemplazamos el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmamos la transacción
        transaction.commit();
    }


}
