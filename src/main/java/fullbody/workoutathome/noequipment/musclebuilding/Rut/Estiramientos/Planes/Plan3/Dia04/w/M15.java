/*
 * Runs the timed screen for step 15, the last step of Dia04. It shows the title and GIF and counts
 * down Dia04.timeSerie seconds. At zero it shows and speaks the end text, whistles and replaces
 * itself with MFinal. The right button is hidden, and left reloads P15. As in the other step
 * screens, a running timer polls isPaused and isCanceled on each tick and cancels itself when
 * either is set, while timeRemaining lets play build a new timer. onCreateView must bind the
 * views, preferences and TTSManager before any callback runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P15;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series. It is used for the first timer and the progress divisor, so it must be
     * positive.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left and onPause. A tick that finds it raised cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button, since right is hidden on this screen. Play lowers it.
     */
    private boolean isCanceled = false;

    String ejercicio, desc, gif, video;

    /**
     * Milliseconds remaining after the last unpaused tick. It is 0 before the first one.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // No next step is read, because the finish path speaks the end text instead of a step
        // name.
        ejercicio =  Dia04.ejercicio15;
        desc =  Dia04.desc15;
        gif =  Dia04.gif15;
        video =  Dia04.video15;

        TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Pasar variables para enviarlas...
        String titulo = ejercicio;
        // The info listener captures these effectively final copies.
        String descripcion = desc;
        String gifDetail = gif;
        String videoDetail = video;

        ImageView im = (ImageView) view.findViewById(R.id.ejer15);
        im.setImageResource(R.drawable.ic_tool_8);
        // The in-place edit applies because the view has not been measured yet. The height is in
        // pixels.
        im.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The raised flag makes the timer cancel itself on its next tick while the detail
                // activity is open.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifDetail);
                i.putExtra("video", videoDetail);
                startActivity(i);
            }
        });


        // Obtén las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la serie en segundos
        duration = Integer.parseInt(Dia04.timeSerie);


        // PLAY EJERCICIO
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags go down first, so the new timer's first tick is not taken as a pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved value. For example, a pause at 9,000 ms gives a 9,000
                // ms timer showing 9.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 45 the divisor is 450, and 9,000 ms gives
                            // 20 percent left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // El countdown está en pausa o ha sido cancelado, se detiene
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz activada
                if(sharedPref.getBoolean("voz", true)) {
                    // Only when the voz preference is on, which is the default.
                    String text= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // PAUSE
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // voz
                if(sharedPref.getBoolean("voz", true)) {
                    String text= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The countdown halts on its next tick, keeping timeRemaining for play.
                isPaused = true;
            }
        });

        // LEFT goto pause
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el contador
                isPaused = true;
                // Both flags make the old timer cancel itself rather than keep ticking after the
                // fragment is swapped.
                isCanceled = true;
                // voz activada
                if(sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // pausa is concatenated directly with this step's name.
                    String fullText = pauseText + ejercicio;
                    ttsManager.initQueue(fullText);
                }
                // Reloads P15, since there is no step after this one.
                loadFragment(new P15());
            }
        });

        // RIGHT oculto: último ejercicio
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // GONE hides the button and removes it from layout, so nothing can navigate past the last
        // step.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        // Click handlers use ttsManager only after onCreateView returns, so it is set by the time
        // they need it.
        ttsManager.init(getContext());

        // int product widened to long. For example, 45 seconds gives 45,000 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // Starts counting immediately when the view is created.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Shows whole seconds. For example, 44,500 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent still left. For example, 22,500 ms of 45 s is 22500 / 450 = 50. A
                    // zero duration leaves the divisor zero.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // El countdown está en pausa o ha sido cancelado, se detiene
                    cancel();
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
        // Resumes the animation only. The timer stays paused if a flag is set.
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
        // Backgrounding raises the pause flag. onStart restarts only the GIF, so the user presses
        // play to continue.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Zeroes the bar, as the final tick may stop above zero.
        progressBar.setProgress(0);
        // The end text replaces the seconds label before the screen is swapped.
        textView.setText(R.string.end);
        // The animation stops here, because this screen shows the end state.
        gifImageView.stopAnimation();
        // PITO activado
        if(sharedPref.getBoolean("pito", true)) {
            // Whistle depends on the pito preference, which defaults to on.
            SoundPool.playWhistle(getContext());
        }
        // voz activada
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            // Speaks the same end text shown on the label, if voz is on.
            ttsManager.initQueue(text);
        }
        // MFinal is in this package, so it needs no import.
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main. No back stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
