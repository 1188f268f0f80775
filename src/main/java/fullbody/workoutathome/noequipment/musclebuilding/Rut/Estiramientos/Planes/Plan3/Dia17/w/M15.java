/*
 * Runs the timed step for exercise 15, the last in this sequence. It shows the name, GIF and icon
 * from Dia17 and counts down Dia17.timeSerie seconds on a text and a progress bar. Timers stop
 * only when onTick sees the shared isPaused or isCanceled flag and calls cancel(), and
 * timeRemaining lets continue start a fresh timer where the old one stopped. On finish it shows
 * and speaks R.string.end, stops the GIF, and loads MFinal. The right button is hidden and left
 * goes back to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Copied from Dia17 once, in onCreateView. There is no following exercise, so no next name is
     * kept.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Flags shared by every timer. Either one makes a running timer cancel on its next 100 ms
     * tick, and only continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last ticked milliseconds, used as the length of the timer continue builds. It is 0 until
     * a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio15;
        desc = Dia17.desc15;
        gif = Dia17.gif15;
        video = Dia17.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejercicioIcon = view.findViewById(R.id.ejer15);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);
        // Set before attachment, so the first layout uses this 100-pixel height.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is shown and does not resume by
                // itself.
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
        // Seconds as text; Integer.parseInt throws NumberFormatException on anything that is not
        // an integer.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining with a 100 ms tick; if 3,400 ms were left, it
                // counts down from 3,400.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds rounded down, so 3,400 ms shows 3.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 0 to 100 scale: with duration 45, 45,000 / 450 = 100 at the start
                            // and 9,000 / 450 = 20 later; integer division drops remainders.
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

                // "voz" counts as true when it is unset, so speech is skipped only after an
                // explicit false.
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
                // The running timer sees this on its next tick and stops, keeping timeRemaining
                // for continue.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap so the timer cancels rather than running
                // onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (!sharedPref.getBoolean("voz", true)) {
                } else {
                    String voiceBefore = getResources().getString(R.string.pausa);
                    // R.string.pausa joined directly to this exercise's name.
                    String text = voiceBefore + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Left returns to P15, the page M14 leads to before this exercise.
                loadFragment(new P15());
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // GONE also frees the button's space. Without a right button, finishing is the only way
        // forward to MFinal.
        rightButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, reversing the on-screen direction of its drain.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created before onCreateView returns, so clicks find it ready for initQueue.
        ttsManager.init(getContext());

        // Computed in int, then widened to long; 45 gives 45,000 ms.
        long countdownTime = duration * 1000; // Duración en milisegundos

        // The first timer runs the full length, and onTick relies on textView and progressBar
        // being assigned above.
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
        // Only the GIF restarts; after onPause the countdown waits for continue.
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
        // Pausing the fragment halts the GIF and the timer; timeRemaining keeps the last tick.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }

    private void onCountdownFinish() {

        // The bar is zeroed and the timer text replaced with R.string.end, since the last tick may
        // have left a number and a small value.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Whistles unless "pito" was saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (!sharedPref.getBoolean("voz", true)) {
        } else {
            // Speaks R.string.end alone, with no next exercise to name.
            String voiceBefore = getResources().getString(R.string.end);
            ttsManager.initQueue(voiceBefore);
        }

        // MFinal follows the last exercise, where the earlier steps load a P page.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // This must run while the fragment is attached, since getActivity() is null otherwise. It
        // replaces content_main's fragment, and commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
