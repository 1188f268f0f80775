/*
 * Runs the timed rest screen that comes before the exercise read from Dia24's twelfth fields
 * (ejercicio12, desc12, gif12, video12), counting down Dia24.timePause seconds. onCreateView wires
 * the buttons and starts a CountDownTimer that ticks every 100 ms, updating the seconds label and
 * progress bar and storing the time left in timeRemaining. Pause, the detail view, onPause and the
 * left or right buttons set isPaused or isCanceled, and the running timer cancels itself on its
 * next tick. continuar starts a fresh timer from timeRemaining. A finished timer or the right
 * button swaps in M12, and the left button swaps in M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w.M12;

public class P12 extends Fragment {
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Set by the pause button, the detail view and onPause. Each running timer checks it on every
     * tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so the countdown still running stops itself on its
     * next tick.
     */
    private boolean isCanceled = false;

    /**
     * Pause length in whole seconds, parsed from Dia24.timePause. It also scales the progress
     * value.
     */
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick. continuar restarts from this value, which stays
     * 0 until such a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the exercise before this one, spoken when the left button goes back.
        ejercicio0Name = Dia24.ejercicio11;
        ejercicioName = Dia24.ejercicio12;
        ejercicioDesc = Dia24.desc12;
        ejercicioGif = Dia24.gif12;
        ejercicioVideo = Dia24.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference into the view. Starting and stopping the animation is left
        // to onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejerc = view.findViewById(R.id.ejer12);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the highlighted icon's height to 100 raw pixels, not dp.
        ejerc.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout descr = view.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown first, so it does not keep running
        // underneath; the user resumes with continuar.
        descr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar's fill is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The full pause in milliseconds; 30 seconds gives 30000.
        long ms = duration*1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        // Only pauses. The timer sees isPaused on its next tick and cancels itself, leaving
        // timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Goes back, announcing the previous exercise's name before swapping in M11.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and moves straight to M12, announcing the upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and starting a new timer from
        // timeRemaining, because the earlier one has cancelled itself. Unlike the first timer,
        // this one's onFinish plays no whistle or voice prompt.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, so the rest begins without any
        // button press.
        new CountDownTimer(ms, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 and 22500 ms left, 22500 / 300 gives 75.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // On a natural finish, the whistle plays if "pito" is on, and the next exercise's
                // name is spoken if "voz" is on. Both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, because the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible again. The countdown is not resumed
        // here.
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
        // Leaving the screen also pauses the countdown, so after returning it waits for continuar.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main with the given one and commits at once. getActivity()
     * must be non-null, so this may only run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
