/*
 * Runs the timed work interval for the fifteenth and final exercise of this Tabata routine. It
 * shows that exercise's name and GIF from Tabata06Act statics, counts timeSerie seconds down on a
 * text view and progress bar, then shows and speaks the end string and replaces itself with
 * MFinal. Pause, info and left clicks raise the shared isPaused and isCanceled flags, which every
 * tick of a running countdown checks before drawing. Continue starts a new countdown from
 * timeRemaining. There is no next exercise here, so the right button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p.P15;

public class M15 extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Interval length in seconds from Tabata06Act.timeSerie; it sets both the countdown length and
     * the divisor for the progress percent.
     */
    private int duration;
    /**
     * A true value makes a running countdown cancel itself at its next tick; pause, left, info and
     * onPause all set it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button, just before leaving for P15; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds written by an unpaused tick, and the starting point for
     * continue; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Unlike the earlier intervals there is no ejercicioNext field, because nothing follows this
     * exercise.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Reads the 15 fields of Tabata06Act, fixing this fragment to the last position.
        ejercicio = Tabata06Act.ejercicio15;
        desc = Tabata06Act.desc15;
        gif = Tabata06Act.gif15;
        video = Tabata06Act.video15;


        TextView texto = v.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener below; they are never reassigned.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView muscles = v.findViewById(R.id.ejer15);
        muscles.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the size of this icon depends on screen density.
        muscles.getLayoutParams().height = 100; // Cambia este valor según tus necesidades

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the interval; after returning, the countdown stays
                // stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" switches read as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timeSerie, failing view
        // creation.
        duration = Integer.parseInt(Tabata06Act.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and starts a fresh countdown for the stored remainder; paused
                // at 8300 ms left, the new timer runs those 8300 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                //  Inicia un nuevo temporizador con la duración restante y el mismo intervalo.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent: millis / (duration * 10); with 30 s total and
                            // 9000 ms left, 9000 / 300 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, cancela el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Código para ejecutarse cuando el temporizador llega a cero
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(part1);
                }
            }
        });
        // Stops the GIF, optionally speaks, and sets isPaused; the countdown halts at its
        // following tick.
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(part1);
                }
                isPaused = true;

            }
        });
        // Left goes back to P15, announcing this exercise's own name; the flags are raised first
        // so the running countdown cancels itself instead of continuing in the background.
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String part1 = getResources().getString(R.string.pausa);
                    String part2 = ejercicio;
                    ttsManager.initQueue(part1 + part2);
                }
                loadFragment(new P15());

            }
        });
        ImageView right = v.findViewById(R.id.right);
        // Hidden because this is the last exercise and there is nothing to skip to.
        right.setVisibility(View.GONE);

        // These views are looked up before the countdown starts because each tick writes to them;
        // the 180 degree rotation makes the bar empty toward the other end.
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Built before the view is returned, so any click that speaks finds it already
        // initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;
        // Full-length first countdown at 100 ms ticks; timeSerie "30" gives 30000 ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del temporizador y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // 9000 ms left of 30 s yields 9000 / 300 = 30 percent.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, cancela el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Código para ejecutarse cuando el temporizador llega a cero
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown, but the countdown is not resumed.
        gifImageView.startAnimation(); // Start the gif animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the gif animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the interval, and continue is needed to resume it.
        isPaused = true;
    }

    /**
     * Runs when a countdown reaches zero and closes out the workout: it shows the end text,
     * freezes the GIF, plays the whistle and speech if enabled, and moves to MFinal.
     */
    private void onCountdownFinish() {
        // Cuenta regresiva ha terminado
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String part1 = getResources().getString(R.string.end);
            ttsManager.initQueue(part1);
        }
        loadFragment(new MFinal());
    }

    /**
     * Swaps content_main to the given fragment without a back stack entry; it needs the fragment
     * attached so that getActivity() returns the host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
