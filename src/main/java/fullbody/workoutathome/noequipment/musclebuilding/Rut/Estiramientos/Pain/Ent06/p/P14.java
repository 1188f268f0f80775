/*
 * Runs the rest countdown that comes before exercise 14 of the PainEnt06 routine. onCreateView
 * fills the shared pause layout from PainEnt06's static exercise data, wires the buttons and
 * starts a countdown of PainEnt06.timePause seconds. All timers and buttons share the isPaused,
 * isCanceled and timeRemaining fields. Pause and navigation set the flags, and a running timer
 * cancels itself on its next tick when it sees either one. Play then starts a fresh timer from the
 * last recorded timeRemaining. When a countdown ends, or the right button is pressed, loadFragment
 * swaps in M14, while the left button swaps in M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    /**
     * Set by the pause button, the info panel, the navigation buttons and onPause. A timer only
     * notices it on its next tick, when it cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a countdown still running after the fragment is
     * replaced stops instead of updating views or loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, which is where the play button's new timer starts. It
     * stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only so the left button can speak it.
        ejercicio0Name = PainEnt06.ejercicio13;
        ejercicioName = PainEnt06.ejercicio14;
        ejercicioDesc = PainEnt06.desc14;
        ejercicioGif = PainEnt06.gif14;
        ejercicioVideo = PainEnt06.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels on the existing layout params, after inflation.
        ejerImage.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below read the values as they are now.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout desc = view.findViewById(R.id.info);
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown, which resumes only when
                // play is pressed.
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

        // Seconds of rest. Integer.parseInt throws if timePause is not a plain integer string.
        duration = Integer.parseInt(PainEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar draw from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms, with a tick requested every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;


        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No timer is cancelled directly here. The running one stops on its next tick,
                // leaving timeRemaining at the last value it wrote.
                isPaused = true;

                // Spoken prompts are on unless the "voz" preference has been stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String answerText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(answerText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the replacement so the running countdown cancels on
                // its next tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String answerText = ejercicio0Name;
                    ttsManager.initQueue(answerText);
                }
                // Goes back to M13 after speaking that exercise's name from ejercicio0Name.
                loadFragment(new M13()) ;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String answerText = ejercicioName;
                    ttsManager.initQueue(answerText);
                }
                // Skips the rest of the pause and opens M14 at once, speaking the current exercise
                // name.
                loadFragment(new M14()) ;
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String answerText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(answerText);
                }
                gifImageView.startAnimation();
                // Clearing both flags before starting the new timer keeps it from cancelling on
                // its first tick.
                isPaused = false;
                isCanceled = false;
                // Resumes from the value the last tick stored, e.g. 12400 ms if paused while about
                // 12 seconds were shown.
                long millisInFuture = timeRemaining; // Continuar desde el tiempo actual
                long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Detener el timer si está en pausa o cancelado
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same percentage formula as the first countdown, so the bar continues
                        // from where it stopped.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this path neither whistles, speaks
                        // nor clears the bar before loading M14.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detener el timer si está en pausa o cancelado
                    return;
                }

                // Integer division truncates, e.g. 29950 ms shows "29".
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Gives the share of the full rest still left, in percent. With duration 30 this
                // is 30000/300 = 100 at the start and 15000/300 = 50 halfway.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                   SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String answerText = ejercicioName;
                    ttsManager.initQueue(answerText);
                }
                // Cleared explicitly because the last tick may have left a small value such as 1.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. After onPause the countdown stays stopped until play is
        // pressed.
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
        // Leaving the foreground stops the countdown on its next tick, and timeRemaining keeps the
        // value to resume from.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment. The transaction adds no
     * back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
