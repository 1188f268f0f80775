/*
 * Runs the rest countdown shown before the sixth exercise of the Dia02 stretching day. It reads
 * that exercise's name, description, GIF and video from static fields of Dia02, and the pause
 * length in seconds from Dia02.timePause. onCreateView builds the screen and starts a countdown
 * whose ticks update a seconds label and a reversed progress bar. When the countdown ends, a
 * whistle and the spoken exercise name play, each gated by a preference, and M6 replaces this
 * fragment. The info, pause, left and right controls set the shared isPaused and isCanceled flags,
 * which the timer checks on its next tick, and the continue button starts a fresh countdown from
 * the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M6;

public class P6 extends Fragment {
    /**
     * Pause length in seconds; it is also the base of the progress divisor, so it must be set
     * before the first tick runs.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    /**
     * Read by every countdown's onTick; once true, the next tick cancels that timer instead of
     * updating the screen.
     */
    private boolean isPaused = false; // cuando el timer OnPause()
    private boolean isCanceled = false; // cuando user navige al anterior or next fragment
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button starts its new
     * countdown from this value, so it stays 0 until the first countdown has ticked.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise's name, spoken when the left control goes back to M5.
        ejercicio0Name = Dia02.ejercicio05;
        ejercicioName = Dia02.ejercicio06;
        ejercicioDesc = Dia02.desc06;
        ejercicioGif = Dia02.gif06;
        ejercicioVideo = Dia02.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = rootView.findViewById(R.id.ejer6);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImage.getLayoutParams();
        params.height = 100;

        // Copy local variables to final variables for use in onClick
        final String finalTitulo = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and flags the countdown so it cancels itself;
                // the countdown does not restart when the details screen closes, so the user
                // resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia02.timePause is not a plain integer string; for
        // example, "30" gives a 30-second pause.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180); // Invertido
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened, for example 30 s becomes 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick, up to 100 ms later,
                // sees the flag and cancels itself, leaving timeRemaining at the last shown value.
                isPaused = true; // Pause the timer

                //Text to Speech
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of carrying on to its own onFinish and loading M6.
                isCanceled = true; // Cancelar el temporizador anterior
                //Text to Speech
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the previous exercise screen without the whistle.
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                // Uses the same cancel-on-next-tick handshake as the left control, then skips
                // straight to M6 without the whistle.
                isCanceled = true; // Cancelar el temporizador anterior
                //Text to Speech
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Text to Speech
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clearing both flags lets the new timer's ticks update the screen and
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;  // Resume the timer
                isCanceled = false; //Iniciar el temporizador de nuevo

                long remainingTime = timeRemaining;
                // Started from the saved timeRemaining rather than the full duration, so a pause
                // at 12400 ms resumes at 12400 ms; this timer's onFinish goes to M6 without the
                // whistle or the spoken name.
                new CountDownTimer(remainingTime, 100) { // update the timer every 100 ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the timer is not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // update the text view with the remaining time in seconds
                            // Scales the remaining time to a 0–100 value: with duration 30, 15000
                            // ms / (30 * 10) = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calculate the progress percentage
                            progressBar.setProgress(progress); // update the progress bar
                            timeRemaining = millisUntilFinished; // Save only when running
                        } else {
                            // Pause or cancel the timer if necessary
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The initial countdown, started as soon as the view is created, ticking every 100 ms from
        // the full pause length.
        new CountDownTimer(durationInMillis, 100) { // update the timer every 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the timer is not paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // update the text view with the remaining time in seconds
                    // Same 0–100 scaling; the integer division truncates, for example 29950 / 300
                    // = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calculate the progress percentage
                    progressBar.setProgress(progress); // update the progress bar
                    timeRemaining = millisUntilFinished; // Save only when running
                } else {
                    // Pause or cancel the timer if necessary
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both the "pito" whistle and the "voz" speech preferences count as on when they
                // are unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Text to Speech
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Set to 0 explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                // Advances to the sixth exercise itself.
                loadFragment(new M6());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // stopped until the continue button is pressed.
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
        // Leaving the screen flags the countdown so it cancels itself on its next tick; it is not
        // resumed automatically.
        isPaused = true; // Pause the timer
    }

    /**
     * Swaps the given fragment into the host activity's content_main container; getActivity() must
     * be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
