/*
 * Runs the sixth exercise of this day as a countdown. It reads that exercise's title, description,
 * gif and video, plus the seventh exercise's name, from static fields of Dia02, and times it with
 * Dia02.timeSerie seconds. All timers share the isPaused and isCanceled flags and timeRemaining:
 * pausing, the info screen and onPause set a flag, and the next tick cancels the timer. Continue
 * starts a new timer from the saved milliseconds. The end of the countdown and the right arrow
 * both lead to P7; the left arrow leads to P6. Voice cues follow the "voz" preference and the
 * closing whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P7;

public class M6 extends Fragment {
    /**
     * Step data refilled from Dia02 each time the view is created. ejercicioNext is only spoken,
     * just before moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only onTick writes this, so it holds the time of the last tick that ran unpaused.
     */
    private long timeRemaining = 0;
    /**
     * Step length in seconds. Each timer divides by duration * 10 to scale progress.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia02.ejercicio06;
        desc = Dia02.desc06;
        gif = Dia02.gif06;
        video = Dia02.video06;
        ejercicioNext = Dia02.ejercicio07;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference from Dia02 into the view. The buttons and lifecycle
        // methods start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies that the info listener captures for the detail intent extras.
        String titu = ejercicio;
        String descri = desc;
        String rutagif = gif;
        String rutavideo = video;
        ImageView imageView0 = view.findViewById(R.id.ejer6);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer6 indicator's height in pixels.
        imageView0.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops the countdown: the current timer cancels on its next tick,
                // keeping timeRemaining for continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descri);
                intent.putExtra("gif", rutagif);
                intent.putExtra("video", rutavideo);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer's length is the saved value from the last unpaused tick, e.g. 8300
                // ms after pausing with 8 shown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, rounded down by integer division: 8999 ms shows
                            // 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example with duration 40: 40000 / 400 = 100 at the start, 10000 /
                            // 400 = 25 near the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag is set, so the timer stops itself on its next tick with
                // timeRemaining equal to the shown value.
                isPaused = true;
            }
        });
        ImageView imageViewIzq = view.findViewById(R.id.left);
        imageViewIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop this fragment's timer on its next tick, so it does not also
                // reach onCountdownFinish and load P7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String actualEjercicio = ejercicio;
                    ttsManager.initQueue(sn_pausa + actualEjercicio);
                }
                loadFragment(new P6());
            }
        });
        ImageView imageViewDer = view.findViewById(R.id.right);
        imageViewDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flags as the left arrow; the cue and the target match onCountdownFinish,
                // without the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(sn_pausa + nextEjercicio);
                }
                loadFragment(new P7() );
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners that use it; that is fine because they only run on later
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: a duration of 45 gives 45000 ms with a 100 ms tick, and progress starts at
        // 45000 / 450 = 100.
        new CountDownTimer(duration * 1000, 100) {
            @Override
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
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. The countdown flags are left as they are, so a paused step stays
        // paused.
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
        // Pauses the countdown when the fragment leaves the foreground; continue is the only way
        // to resume.
        isPaused = true;
    }

    /**
     * Shared end of step for the first timer and every resumed one. It zeroes the bar, whistles if
     * "pito" is set, speaks the next name if "voz" is set, and shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pausa = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            ttsManager.initQueue(sn_pausa + nextEjercicio);
        }
        loadFragment(new P7() );
    }

    /**
     * The fragment must be attached for getActivity() to be non-null. replace drops the current
     * fragment from R.id.content_main, and commit() applies the change later rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
