/*
 * Runs the rest countdown shown before exercise 14 of the Time03Act routine, then hands the screen
 * over to the M14 fragment. onCreateView reads the exercise texts and the rest length from static
 * fields of Time03Act, fills the layout, wires the buttons and starts a countdown that ticks every
 * 100 ms. The buttons and lifecycle callbacks share the isPaused, isCanceled and timeRemaining
 * fields with the timer callbacks. Setting a flag does not stop a timer at once: the running timer
 * sees it on its next tick and cancels itself. Continuing starts a fresh timer from the saved
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M14;

@SuppressWarnings("ALL")
public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Rest length in seconds, parsed from Time03Act.timePause; it also scales the progress value
     * computed in each tick.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TextView textView;

    /**
     * Name of the preceding exercise (Time03Act.ejercicio13), spoken when the left button goes
     * back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause; together with isCanceled it
     * is what makes a running countdown cancel itself early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;  // Nueva variable para rastrear si el temporizador fue cancelado
    private long timeRemaining = 0; // Agregar variable de seguimiento de tiempo restante

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are copied once, here, so changes to these Time03Act statics after the view
        // is created are not picked up by this screen.
        ejercicio0Name = Time03Act.ejercicio13;
        ejercicioName  = Time03Act.ejercicio14;
        ejercicioDesc  = Time03Act.desc14;
        ejercicioGif   = Time03Act.gif14;
        ejercicioVideo = Time03Act.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        int colorRes = R.color.color_rojo_dark;
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), colorRes), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejerImage.getLayoutParams().height = 100;

        // Snapshot copies for the info listener, so the detail screen receives the values as they
        // were at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen also halts the countdown; on return the GIF restarts in
        // onStart, but the countdown resumes only through continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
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

        TextView nomP = view.findViewById(R.id.textPausa);
        nomP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain decimal
        // integer, so Time03Act must have set it before this fragment is created.
        duration = Integer.parseInt(Time03Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar drains from the opposite end as the rest runs down.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer notices on its next tick, within about 100
        // ms, calls cancel() and leaves timeRemaining at its last value for continuar to resume
        // from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String reci = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reci);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so this screen's countdown stops updating and cancels itself
                // on its next tick; the previous exercise name is spoken and M13 is shown again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String reci = ejercicio0Name;
                    ttsManager.initQueue(reci);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the rest of the pause: announces the upcoming exercise and opens M14 at
                // once, without the whistle that the first timer's onFinish plays.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String reci = ejercicioName;
                    ttsManager.initQueue(reci);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by starting a new timer from timeRemaining; both flags are cleared
                // below, otherwise the new timer would cancel itself on its first tick.
                if (sharedPref.getBoolean("voz",true)) {
                    String reci = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reci);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // timeRemaining holds millisUntilFinished from the last tick that ran unpaused,
                // for example 12300 after pausing with about 12 s left.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by opening M14 directly, without the whistle, the
                    // announcement or the bar reset done by the first timer's onFinish.
                    public void onFinish() {
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Initialize the countdown timer
        new CountDownTimer(timeInMilliseconds, 100) {
            // Every 100 ms the label shows whole seconds left (12900 ms shows 12), and progress is
            // millisUntilFinished / (duration * 10), a percentage of the full rest: with duration
            // 30 and 15000 ms left it is 15000 / 300 = 50.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs when the full rest elapses: plays the whistle if the pito preference is on
            // (default true), speaks the exercise name if voz is on, empties the bar and opens
            // M14.
            public void onFinish() {
                // Play the sound here when the timer finishes
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String reci = ejercicioName;
                    ttsManager.initQueue(reci);
                }
                progressBar.setProgress(0);
                // Load new fragment when timer finishes
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF; a countdown halted by onPause is not restarted here, the user resumes
     * it with continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused makes the countdown cancel itself on its next tick, so the rest time does
     * not keep running while the fragment is in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the hosting activity; getActivity() must be
     * non-null, so the fragment must still be attached, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
