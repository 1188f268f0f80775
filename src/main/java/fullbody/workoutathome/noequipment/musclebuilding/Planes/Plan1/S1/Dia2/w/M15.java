/*
 * Runs the last timed exercise of this chain, using the Dia02ActTime entries numbered 15. Its
 * countdown, pause, continue and info handling match the neighbouring fragments and are driven by
 * the same isPaused and isCanceled flags. It differs at both ends: the right arrow is hidden
 * because no next exercise is read, and when the countdown finishes it shows and speaks the end
 * string, stops the gif and replaces itself with a new MFinal. The left arrow still leads to a new
 * P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * There is no ejercicioNext field here, since every announcement in this fragment uses either
     * this exercise's name or the end string.
     */
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are read once at view creation, so the screen shows whatever Dia02ActTime
        // holds at that moment.
        ejercicio = Dia02ActTime.ejercicio15;
        desc = Dia02ActTime.desc15;
        gif = Dia02ActTime.gif15;
        video = Dia02ActTime.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout linfo = view.findViewById(R.id.info);
        linfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This is the same seconds value the other exercises parse. It must be an integer string,
        // or Integer.parseInt throws.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last stored tick rather than the full duration.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 8,000 ms left gives 40
                            // percent and 20,000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

                isPaused = true;
            }
        });

        ImageView ajustes1 = view.findViewById(R.id.left);
        ajustes1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the countdown cancel on its next tick, so it cannot
                // keep updating views after the fragment is swapped out.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tts = getResources().getString(R.string.pausa);
                    String sharedPreference = ejercicio;
                    ttsManager.initQueue(tts + sharedPreference);
                }

                // Moves back to a new P15, the only destination this fragment offers besides
                // MFinal.
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView ajustes2 = view.findViewById(R.id.right);
        // The right arrow is removed from the layout entirely rather than just disabled, because
        // this fragment has no next exercise to skip to.
        ajustes2.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is mirrored, so it shrinks toward the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta atrás
        long millis = duration * 1000;
        // The first countdown starts right away: duration seconds times 1000, checked every 100
        // ms.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds rounded down, so 999 ms left already shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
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
        // The countdown stops on its next tick and waits for the continue button.
        isPaused = true;
    }

    /**
     * Called from either countdown's onFinish. Unlike the earlier exercises, it also writes the
     * end string into the timer text, stops the gif, and speaks that same string instead of naming
     * an upcoming exercise.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String tts = getResources().getString(R.string.end);
            ttsManager.initQueue(tts);
        }

        // MFinal replaces this fragment, which ends this exercise chain.
        MFinal fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment into R.id.content_main without a back stack entry. The fragment must
     * still be attached, because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
