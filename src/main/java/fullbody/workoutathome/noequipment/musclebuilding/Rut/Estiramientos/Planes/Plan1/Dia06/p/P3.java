/*
 * Shows the rest countdown that comes before the third exercise of Dia06, taking that exercise's
 * texts, GIF, video and the rest length in seconds from static fields of Dia06. The view, the
 * buttons and a 100 ms CountDownTimer are all set up in onCreateView. Each tick publishes the
 * seconds left, a progress percentage and timeRemaining. The isPaused and isCanceled fields form
 * the one channel through which clicks and lifecycle callbacks stop a running timer. The continue
 * button starts a fresh timer from timeRemaining. The left arrow returns to M2, and the right
 * arrow or the end of a countdown moves on to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w.M3;

public class P3 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest from Dia06.timePause, reused to scale the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flag: the pause and detail clicks, the arrows and onPause set it, and each timer
     * tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows just before the fragment is replaced, so a timer of this screen cancels
     * itself instead of updating it.
     */
    private boolean isCanceled = false;
    /**
     * Latest remaining milliseconds written by a tick; the continue button restarts counting from
     * this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks ejercicio0Name, the second exercise, because it leads back to M2.
        ejercicio0Name = Dia06.ejercicio02;
        ejercicioName = Dia06.ejercicio03;
        ejercicioDesc = Dia06.desc03;
        ejercicioGif = Dia06.gif03;
        ejercicioVideo = Dia06.video03;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third slot of the exercise markers; the height is set in raw pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest, so it is not used up while the user
                // reads.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value must parse as an int number of seconds, or onCreateView throws.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        //Rotar progressbar de minutos
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds; for example, a 20 s pause becomes 20000.
        final long mDuration = duration * 1000;

        ImageView imageStop = view.findViewById(R.id.pausa);
        imageStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" gates every spoken prompt and counts as true when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up so the current countdown cancels on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc_ejerLeft = ejercicio0Name;
                    ttsManager.initQueue(desc_ejerLeft);
                }
                // Goes back to M2, the screen of the previous exercise.
                loadFragment(new M2());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc_ejerLeft = ejercicioName;
                    ttsManager.initQueue(desc_ejerLeft);
                }
                // Jumps ahead to M3 without waiting for the countdown.
                loadFragment(new M3());
            }
        });

        ImageView imageContinue = view.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Retomar la reproducción del temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer counts only what was left when the pause happened.
                long mInterval = timeRemaining;
                new CountDownTimer(mInterval, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Remaining ms over duration*10 is the percentage left; for example,
                            // 5000 ms of a 20 s rest gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar el temporizador cuando isPaused es true
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M3 silently; only the first one
                        // whistles and speaks.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Starts counting the full rest immediately, before any button is pressed.
        new CountDownTimer(mDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausar el temporizador cuando isPaused es true
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" was saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String desc_ejercicioName = ejercicioName;
                    ttsManager.initQueue(desc_ejercicioName);
                }

                progressBar.setProgress(0);
                // Loads M3 after the prompts have been queued.
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment is visible, but the countdown does not.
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
        // Pausing here stops the countdown while the fragment is not in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces the content of content_main with the given fragment; commit() schedules the
        // replacement rather than applying it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
