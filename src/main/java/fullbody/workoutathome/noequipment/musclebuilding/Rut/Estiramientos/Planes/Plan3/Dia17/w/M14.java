/*
 * Runs the timed step for exercise 14. It reads name, description, GIF and video from Dia17's
 * static fields, shows them, and counts down Dia17.timeSerie seconds on a text and a progress bar.
 * Every timer it starts polls the shared isPaused and isCanceled flags each 100 ms and cancels
 * itself when either is set. timeRemaining carries the count from a stopped timer to the one the
 * continue button creates. Finishing, or pressing right, leads to P15 via loadFragment with
 * optional whistle and speech; pressing left goes back to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P15;

public class M14 extends Fragment {

    /**
     * These values are copied from Dia17 when the view is built. ejercicioNext only names exercise
     * 15 in the spoken announcement.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Together these flags are the only way a timer is stopped: onTick checks them and calls
     * cancel(). Continue resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not stopped, and used as the start value when continue builds
     * a new timer. It stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio14;
        desc = Dia17.desc14;
        gif = Dia17.gif14;
        video = Dia17.video14;
        ejercicioNext = Dia17.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejercicioIcon = view.findViewById(R.id.ejer14);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);
        // The icon is resized to 100 raw pixels before attachment, so the first layout already
        // uses that height.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it stays paused afterwards until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The whole-second length comes from text, so a value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer with a 100 ms interval starts from timeRemaining. If 8,200 ms were
                // left at the pause, it counts down from 8,200.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds rounded down, so 4,999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar value is a percentage of duration. With duration 20, 20,000
                            // / 200 = 100 at the start and 5,000 / 200 = 25 near the end;
                            // remainders are dropped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // A missing "voz" counts as true; only a saved false skips the spoken line.
                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceBefore);
                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceBefore);
                }
                // The timer is not cancelled directly. It sees this flag on its next tick and
                // stops, and timeRemaining stays at its last value.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags first makes the running timer cancel on its next tick, so it
                // cannot run onCountdownFinish after the swap.
                isPaused = true;
                isCanceled = true;

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.pausa);
                    // R.string.pausa is joined straight to the current exercise name.
                    String text = voiceBefore + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Left returns to P14, the same page M13 leads to before this exercise.
                loadFragment(new P14());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.pausa);
                    String text = voiceBefore + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                // Skipping forward goes to the same P15 that finishing reaches, after announcing
                // exercise 15.
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the shrinking value drains in the opposite
        // screen direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Built before onCreateView returns, so any button click finds it ready for initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; 20 seconds becomes 20,000 ms.
        long countdownTime = duration * 1000; // Duración en milisegundos

        // The initial timer runs the full length. textView and progressBar, used by onTick, are
        // already assigned above.
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. The countdown halted by onPause needs the continue button.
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
        // Both the GIF and the timer stop whenever the fragment pauses; timeRemaining keeps the
        // last tick's value.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }

    private void onCountdownFinish() {

        // The bar is set to 0 explicitly, since the final tick may have left it at a small
        // positive value.
        progressBar.setProgress(0);

        // "pito" defaults to true, so only a saved false silences the whistle.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (!sharedPref.getBoolean("voz", true)) {
        } else {
            String voiceBefore = getResources().getString(R.string.pausa);
            String text = voiceBefore + ejercicioNext;
            // The announcement names the next exercise before P15 is shown.
            ttsManager.initQueue(text);
        }

        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment, since getActivity() is null otherwise. The transaction
        // replaces content_main's fragment and commits asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
