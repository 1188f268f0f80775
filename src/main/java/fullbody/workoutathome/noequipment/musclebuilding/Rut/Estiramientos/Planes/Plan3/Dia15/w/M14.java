/*
 * Runs the timed exercise for slot 14 as a fragment. onCreateView loads its data from Dia15 and
 * the GIF through Glide, then starts a countdown of Dia15.timeSerie seconds that ticks every 100
 * ms. Every timer polls the shared isPaused and isCanceled flags and cancels itself when either is
 * set, recording the time left in timeRemaining so continue can build a new timer from there. The
 * countdown's end and the right button both lead to P15, and the left button leads to P14, after
 * optional voice and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P15;

public class M14 extends Fragment {

    /**
     * Seconds per exercise. It converts remaining milliseconds into a 0–100 progress value in
     * every timer, so it must be set before the first timer is built.
     */
    private int duration;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    /**
     * Polled by each timer on every tick. Pause, info and onPause set only isPaused; the
     * navigation buttons set both; continue clears both before starting a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Holds the remaining milliseconds from the latest tick that ran. A cancelling tick does not
     * overwrite it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment uses slot 14 of the day's static Dia15 fields. Slot 15's name is kept only
        // for the announcement made when moving on to P15.
        ejercicio = Dia15.ejercicio14;
        desc = Dia15.desc14;
        gif = Dia15.gif14;
        video = Dia15.video14;
        ejercicioNext = Dia15.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF file
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // The info listener captures these final copies, so it sends the values read at view
        // creation.
        final String titleExtra = ejercicio;
        final String descExtra = desc;
        final String gifExtra = gif;
        final String videoExtra = video;

        ImageView imageView14 = view.findViewById(R.id.ejer14);
        imageView14.setImageResource(R.drawable.ic_tool_8);

        // Set the height of the ImageView to 100 pixels
        ViewGroup.LayoutParams params = imageView14.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halting the count here means returning from DetailActCls leaves the timer
                // stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-numeric timeSerie, so the view is never
        // returned.
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue starts a new timer of length timeRemaining, because a cancelled timer
                // is not restarted. The label and bar therefore resume from where they stopped.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with a 40-second exercise and 20000 ms left: 20000 /
                            // (40 * 10) = 50, half the bar.
                            int remainingTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(remainingTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                       onCountdownFinish();
                    }
                }.start();
                // Speaks sn_weiter only when "voz" is on, which defaults to true. ttsManager is
                // read at click time, when it has already been created.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The timer stops on its next tick, within 100 ms, rather than at once;
                // timeRemaining keeps the value from the tick before.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel on its next tick instead of
                // running on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The local shadows the field. Going back announces this exercise's own name
                    // after the pausa text.
                    String ejercicio = M14.this.ejercicio;
                    ttsManager.initQueue(pause+ejercicio);
                }

                // Replaces this fragment with P14 in R.id.content_main.
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces the upcoming exercise, the same text the natural finish uses,
                    // before loading P15 early.
                    String ejercicioNext = M14.this.ejercicioNext;
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                Fragment newFragment = new P15();
                loadFragment(newFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the shrinking progress drains from the far
        // end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Built before the view is returned, so every click listener above finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisD = duration * 1000;
        new CountDownTimer(milisD, 100) {
            public void onTick(long millisUntilFinished) {

                // A tick that sees either flag cancels the timer and updates nothing, which leaves
                // timeRemaining at its last good value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int remainingTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(remainingTime);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
               onCountdownFinish();
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the fragment halts the count silently. onStart restarts only the GIF, so
        // the user must press continue.
        isPaused = true;
    }

    /**
     * Reached when any timer runs out. It empties the bar, whistles if "pito" is on, speaks pausa
     * plus the next exercise name if "voz" is on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        Fragment newFragment = new P15();
        loadFragment(newFragment);
    }

    /**
     * Swaps the fragment in R.id.content_main with no back-stack entry. It needs getActivity() to
     * be non-null, so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
