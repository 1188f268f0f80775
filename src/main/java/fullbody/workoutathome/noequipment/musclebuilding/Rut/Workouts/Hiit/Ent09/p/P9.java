/*
 * Shows a rest countdown before the exercise stored in the Hiit09Act ejercicio09 fields, then
 * replaces itself with M9 in content_main. The pause length comes from Hiit09Act.timePause in
 * seconds. The buttons and the timers share the isPaused, isCanceled and timeRemaining fields.
 * Setting either flag makes the running timer cancel itself on its next tick, and resuming starts
 * a new timer from timeRemaining. Voice prompts and the whistle are read from the "voz" and "pito"
 * preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M9;

public class P9 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, used both for the starting time and as the scale for the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every timer tick; once it is true the active timer cancels itself, so clearing it
     * again does not revive that timer.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo,
            ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran; it is still 0 if no tick has run yet.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Name of the exercise before this one, spoken when the user jumps back to M8.
        ejercicio0Name=Hiit09Act.ejercicio08;
        String title = ejercicioName = Hiit09Act.ejercicio09;
        String desc = ejercicioDesc = Hiit09Act.desc09;
        String gif = ejercicioGif = Hiit09Act.gif09;
        String video = ejercicioVideo = Hiit09Act.video09;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView ejer = rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the first layout, so no explicit relayout is
        // requested.
        ejer.getLayoutParams().height = 100;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it only continues when
                // continuar is pressed.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Hiit09Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and then widened, so 20 seconds gives 20000 ms.
        long timeInMillis = duration * 1000;

        ImageView pausa;
        pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // The timer sees this flag within about 100 ms and cancels, leaving its last value
                // in timeRemaining.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)){
                    String textoEnSpinner = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoEnSpinner);
                }
            }
        });

        ImageView left;
        left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                // Marking the timer as cancelled keeps it from firing onFinish and loading M9
                // after M8 has replaced this screen.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        });

        ImageView right;
        right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    // Announces the exercise that M9 will show, the same one the finished
                    // countdown would announce.
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment newFragment = new M9();
                loadFragment(newFragment);
            }
        });

        ImageView continuar;
        continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEnSpinner = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoEnSpinner);
                }
                // Inicia el GIF nuevamente
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused=false;
                isCanceled=false;

                // Inicia el temporizador desde donde se quedó si se pausó
                long timeInMillis = timeRemaining;

                // A fresh timer is needed because the earlier one has already cancelled itself; it
                // resumes from timeRemaining instead of the full duration.
                new CountDownTimer(timeInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the share left as a percentage when the bar's maximum is 100,
                            // for example 15000 ms with duration 20 gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza timeRemaining para futuras pausas
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el temporizador
                            cancel();
                        }
                    }


                    // Unlike the first timer, this one plays no whistle and speaks no name when it
                    // ends.
                    public void onFinish() {
                        // Cargar el siguiente fragmento
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 14900 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only if the timer was never cancelled, which means it stays unpaused for the
            // whole countdown.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar because the last tick can leave a small value behind.
                progressBar.setProgress(0);
                // Cargar el siguiente fragmento
                loadFragment(new M9());
            }
        };



        // The countdown starts while the view is being created, before onStart runs.
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the same flag the pause button uses.
        isPaused=true;
    }
    /**
     * Needs the fragment to be attached, because getActivity() supplies the fragment manager. It
     * swaps the given fragment into content_main without adding it to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
