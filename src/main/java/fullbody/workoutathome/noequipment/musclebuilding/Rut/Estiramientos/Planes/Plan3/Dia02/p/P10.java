/*
 * Runs the rest countdown shown before the exercise held in Dia02's ejercicio10, desc10, gif10 and
 * video10 fields. The rest length in seconds comes from Dia02.timePause, and the countdown ticks
 * every 100 ms, updating a seconds label and a rotated progress bar. Pausing, opening the details,
 * onPause and the arrows never cancel a timer directly. They set isPaused or isCanceled, and the
 * live timer sees the flag on its next tick and cancels itself. timeRemaining keeps the last
 * unpaused value so the continue button can start a new timer from it. A finished countdown
 * replaces this fragment with M10, while the arrows jump to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M9;

public class P10 extends Fragment {


    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in whole seconds; also the base of the progress divisor, so the bar starts at
     * 100 and falls toward 0 whatever the length.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment creates; set by pause, the info panel, the arrows and
     * onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows so any live countdown stops itself on its next tick rather than keep
     * running after the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick, so continuing
     * before any tick starts a timer with 0 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio09;
        ejercicioName = Dia02.ejercicio10;
        ejercicioDesc = Dia02.desc10;
        ejercicioGif = Dia02.gif10;
        ejercicioVideo = Dia02.video10;

        TextView text0 = rootView.findViewById(R.id.titulo);
        text0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from the ejercicioGif string; playback is then started and stopped
        // through GifImageView in the lifecycle and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this step's icon in the layout with a tinted drawable and a fixed height of 100
        // pixels.
        ImageView image = rootView.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;


        LinearLayout layout = rootView.findViewById(R.id.info);
        // Copied into locals so the click listener below can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown, and it does not resume on return
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasa los valores como extras al Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView text1 = rootView.findViewById(R.id.textPausa);
        text1.setText(R.string.preparate);

        //audio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        //Acción para pausar
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and calls cancel(),
                // within about 100 ms.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }

            }
        });

        //Acción de ir al ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the live countdown on its next tick, so it does not go on writing to this
                // view after M9 replaces it.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        //Acción de ir al siguiente ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to M10, announcing the upcoming
                // exercise name if voice is enabled.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        //Acción para continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // The new timer runs from the last recorded time. With a 30 s rest, 12400 ms left
                // shows "12" and progress 12400 / 300 = 41.
                long mSegundosRest = timeRemaining;

                // Ticks every 100 ms like the first timer and writes back to the same shared
                // fields.
                CountDownTimer countDownTimer = new CountDownTimer(mSegundosRest,  100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // se detiene si está en pausa o cancelado
                        if (!isPaused && !isCanceled) {
                            // para mostrar textos en un TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // para actualizar un ProgressBar
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // para guardar los milisegundos faltantes
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // Unlike the first countdown's finish, this one plays no whistle and speaks no
                    // name before loading M10.
                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                // para comenzar a contar
                countDownTimer.start();

            }
        });




        // The initial countdown starts as soon as the view is created; no click is needed to begin
        // the rest.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {


            // Each unpaused tick shows whole seconds truncated (2999 ms shows "2") and sets
            // progress to millisUntilFinished / (duration * 10). With a 30 s rest, 30000 ms gives
            // 100 and 15000 ms gives 50.
            @Override
            public void onTick(final long millisUntilFinished) {
                // se detiene si está en pausa o cancelado
                if (!isPaused && !isCanceled) {

                    // para mostrar textos en un TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // para actualizar un ProgressBar
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    // para guardar los milisegundos faltantes
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {

                // Whistle and spoken name each default to on when the "pito" or "voz" preference
                // has never been saved.
                if (sharedPref.getBoolean("pito", true))  {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true))  {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        };

        countDownTimer.start();

        return rootView;
    }




    /**
     * Every navigation from this screen goes through here; the replace adds no back-stack entry.
     */
    public void loadFragment(Fragment StretchTimerFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, StretchTimerFragment);
        transaction.commit();

    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the gif; the countdown stays stopped if isPaused was set, until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses through the same flag, so the running timer cancels itself on
        // its next tick.
        isPaused = true;
    }




}
