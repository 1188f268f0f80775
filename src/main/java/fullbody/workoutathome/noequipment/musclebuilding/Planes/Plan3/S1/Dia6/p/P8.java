/*
 * Shows the pause countdown before the exercise held in Dia06ActTime.ejercicio08, with its name,
 * its GIF and a link to its details, all read from static fields of Dia06ActTime. onCreateView
 * starts a countdown of Dia06ActTime.timePause seconds. Each tick updates the timer label and a
 * reversed progress bar and stores the time left in timeRemaining. When it ends it may whistle and
 * speak the name, then swaps in M8. The flags isPaused and isCanceled are shared by all timers and
 * buttons: once either is set, a running timer cancels itself on its next tick, and the continue
 * button clears them and restarts from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

import android.content.Intent;
import android.content.SharedPreferences;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name taken from Dia06ActTime.ejercicio07, used only when the back arrow announces the screen
     * it returns to.
     */
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds, parsed from Dia06ActTime.timePause. It sets both the start
     * time in milliseconds and the progress divisor, so it must be positive.
     */
    private int duration;
    /**
     * Set by pause, info, back, forward and onPause. A timer that sees it true on a tick cancels
     * itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward arrows, so a timer still running when the fragment is
     * replaced cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused. It stays 0 until the first such
     * tick, and the continue button restarts from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name is kept only for the back-arrow announcement; the other
        // four values describe the exercise this pause leads into.
        ejercicio0Name=Dia06ActTime.ejercicio07;
        ejercicioName = Dia06ActTime.ejercicio08;
        ejercicioDesc = Dia06ActTime.desc08;
        ejercicioGif = Dia06ActTime.gif08;
        ejercicioVideo = Dia06ActTime.video08;


        // EJERCICIO NOMBRE EN LA PARTE SUPERIOR DE LA TARJETA
        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);



        gifImageView = rootView.findViewById(R.id.gifImageView);;
        // Glide loads gif08 into the GIF view; onStart then starts its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);




        //////CAMBIANDO IMAGEN Y COLOR
        ImageView myImageView=rootView.findViewById(R.id.ejer8);
        // Marks this exercise's slot (ejer8) with the exercise icon tinted dark red. SRC_IN keeps
        // the icon's shape and replaces its colours.
        myImageView.setImageResource(R.drawable.ic_ejercicios);
        int newColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        myImageView.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);

        // cambiando tamaño
        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        // Height is in pixels and is written into the existing params object, so it takes effect
        // when the view is next laid out.
        params.height = 100;
        


        // These locals are captured by the click listener with the values the fields hold at this
        // point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // CUANDO ENTRA PARA VER MAS DE LA DESCRIPCION


        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It stays paused on return until
                // continue is pressed, because onStart does not clear isPaused.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                // pasar datos extras
                i.putExtra("titulo", titu); // pasar con este id
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        //CAMBIANDO EL TEXTO DE PAUSO
        TextView textViewTitulo = rootView.findViewById(R.id.textPausa);
        textViewTitulo.setText(R.string.preparate);

        // The "voz" and "pito" switches read below default to true when never saved, so voice and
        // whistle are on unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Invertir la barra de progreso (- final a inicial)
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        /////////// CUNTA REGRESIVA //////////////
        long milisDesde=duration*1000;
        final ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                // The countdown itself stops on its next tick because isPaused is now true; the
                // spoken phrase only follows the voice switch.
                if (sharedPref.getBoolean("voz", true)) {

                    String ttsguarda = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsguarda);
                }
            }
        });

        final ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                // Both flags stop the running timer before the screen is replaced. Then the
                // previous exercise name is announced and M7 is loaded.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {

                    String quest = ejercicio0Name;
                    ttsManager.initQueue(quest);
                }
                loadFragment(new M7());
            }
        });

        final ImageView adelante=rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                // Works like the back arrow but announces the upcoming exercise and loads M8,
                // skipping the rest of the pause.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {

                    String quest = ejercicioName;
                    ttsManager.initQueue(quest);
                }
                loadFragment(new M8());
            }
        });

        final ImageView continuair=rootView.findViewById(R.id.continuar);
        continuair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {

                    String ttsguarda = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsguarda);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Resumes from the last stored time, which is 0 if no unpaused tick had run.
                long fast=timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(fast, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto a 0 to 100 scale. With duration 30 the divisor
                            // is 300, so 30000 ms left gives 100 and 15000 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está en pausa o cancelado
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume loads M8 directly, without the whistle or voice of
                        // the first countdown.
                        loadFragment(new M8());
                    }

                };
                countDownTimer.start();
            }
        });


        // establecer valor inicial
        CountDownTimer countDownTimer = new CountDownTimer(milisDesde, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                // The first tick after a pause or cancel ends this timer, leaving timeRemaining at
                // the last unpaused value for the continue button.
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and name announcement each follow their own preference before the switch
                // to M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String quest = ejercicioName;
                    ttsManager.initQueue(quest);
                }
                // Empties the bar before the fragment is replaced.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }


        };
        countDownTimer.start();


        return rootView;
    }


    @Override
    public void onStart() {
        // Only the animation resumes here; the countdown stays as the flags left it.
        super.onStart();
        // Iniciar el GIF cuando la Activity es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF cuando la Activity ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando la Activity ya no es visible
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, so it cannot finish and replace fragments
        // while the fragment is in the background.
        isPaused = true;

    }


    /**
     * Replaces whatever fragment occupies R.id.content_main in the host activity. The fragment
     * must still be attached, since getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the fragment manager rather than running it at once.
        ft.commit();
    }


}
