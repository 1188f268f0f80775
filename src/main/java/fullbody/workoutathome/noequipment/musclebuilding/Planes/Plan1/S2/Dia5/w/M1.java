/*
 * Runs the timed screen for the day's first exercise, reading its name, description, GIF, video
 * and the next exercise's name from static fields of Dia05ActTime. A countdown of
 * Dia05ActTime.timeSerie seconds starts as soon as the view is built; pausing only sets flags, and
 * each running timer cancels itself on its next tick when it sees them. Resuming builds a new
 * timer from the last saved timeRemaining. When the time runs out, or the right arrow is tapped,
 * it optionally whistles and speaks the next exercise, then replaces itself with P2 in
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {

    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private int duration = 0;
    private long timeRemaining = 0;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled by Dia05ActTime before this fragment is
        // created, or the title and GIF receive null.
        ejercicio = Dia05ActTime.ejercicio01;
        desc = Dia05ActTime.desc01;
        gif = Dia05ActTime.gif01;
        video = Dia05ActTime.video01;
        ejercicioNext = Dia05ActTime.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The final copies are what the info listener captures when it builds the detail Intent.
        final String finalDesc = desc;
        final String finalVideo = video;
        final String finalEjercicio = ejercicio;
        final String finalGif = gif;

        ImageView e1 = view.findViewById(R.id.ejer1);
        e1.setImageResource(R.drawable.ic_tool_8);
        e1.getLayoutParams().height = 100;

        LinearLayout laybuttons = (LinearLayout) view.findViewById(R.id.info);
        laybuttons.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Opening the detail screen only pauses; the running timer stops on its next tick,
                // and the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a numeric string, or parseInt throws NumberFormatException; it must
        // also be non-zero, since the progress divisor is duration * 10.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView player = view.findViewById(R.id.continuar);
        player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming starts a fresh timer from timeRemaining, the value saved by the last
                // tick before the pause, so up to one 100 ms tick can be repeated.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time left in percent: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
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
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can
                    // run, so it is set by the time this listener fires.
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView sound = view.findViewById(R.id.pausa);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String salida = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(salida);
                }

                isPaused = true;
            }
        });

        // Unlike the right arrow, the left arrow here only pauses, exactly like the pause button,
        // and stays on this exercise.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String salida = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(salida);
                }

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so the timer still running for this fragment
                // cancels itself on its next tick instead of reaching onFinish and loading P2 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String e2 = ejercicioNext;
                    ttsManager.initQueue(pausa + e2);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it drains toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened, e.g. duration 30 gives 30000 ms.
        long totalDurationMs = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalDurationMs, 100) {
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
        };
        // This first timer starts without any tap, so the exercise begins counting as soon as the
        // screen appears.
        countDownTimer.start();

        return view;
    }

    private GifImageView gifImageView;

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is visible; onStop and onPause halt it again.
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
        // Leaving the screen also pauses the countdown, so on return the timer stays stopped until
        // continue is tapped.
        isPaused =true;
    }

    /**
     * Called only from a timer's onFinish, i.e. when a countdown reaches zero without being paused
     * or canceled.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Both "pito" and "voz" default to true when the user never changed them.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String e2 = ejercicioNext;
            ttsManager.initQueue(pausa + e2);
        }

        loadFragment(new P2());
    }

    /**
     * Swaps the whole content_main container of the host activity; the fragment must still be
     * attached, since getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
