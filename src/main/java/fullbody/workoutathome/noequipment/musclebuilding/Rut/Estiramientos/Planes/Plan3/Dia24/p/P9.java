/*
 * Shows the rest countdown that comes before exercise 9 of Dia24, taking that exercise's name,
 * description, GIF and video from static Dia24 fields and the rest length in seconds from
 * Dia24.timePause. A CountDownTimer started in onCreateView writes the seconds left, a percentage
 * for the progress bar and timeRemaining on each tick, then swaps in M9 when it ends. The pause
 * and info buttons and onPause just raise isPaused, and the live timer stops itself on its next
 * tick; continue builds a new timer from timeRemaining. The left button goes back to M8 and the
 * right button skips ahead to M9, both also raising isCanceled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.activity.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.activity.M9;

public class P9 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by the active timer on each tick; when true, the timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused whenever this fragment navigates away; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last counted milliseconds left, used as the length of the timer that continue starts; it is
     * 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the exercise before this rest, spoken by the back button; the others
     * describe the exercise that follows.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private GifImageView gifImageView;

    public P9() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 entry names the previous exercise, and the 09 entries the exercise this rest
        // leads into.
        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc = Dia24.desc09;
        ejercicioGif = Dia24.gif09;
        ejercicioVideo = Dia24.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches and decodes the GIF off the main thread and sets it into the view once
        // loaded.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewEjer9 = view.findViewById(R.id.ejer9);
        imageViewEjer9.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer9 icon dark red; the SRC_IN mode keeps only the icon's shape and fills it
        // with that colour.
        imageViewEjer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageViewEjer9.getLayoutParams();
        // Pixel height, taken from the params object when the detached view is first laid out.
        params.height = 100;

        // Fixed copies for the info listener, so the extras hold what was read at creation.
        final String finalMyTitleIntent = ejercicioName;
        final String finalMyDescIntent = ejercicioDesc;
        final String finalMyGifIntent = ejercicioGif;
        final String finalMyVideoIntent = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen halts the countdown too; on return it stays halted
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalMyTitleIntent);
                intent.putExtra("desc", finalMyDescIntent);
                intent.putExtra("gif", finalMyGifIntent);
                intent.putExtra("video", finalMyVideoIntent);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive integer: a non-number throws NumberFormatException, and a zero
        // would make the tick divisor duration * 10 zero.
        duration = Integer.parseInt(Dia24.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Speech for every button and for the finish goes through this one instance, each time
        // only if "voz" is true, which is its default.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; a rest of 15 seconds runs for 15000 ms.
        long millisInFuture = duration * 1000;

        // Pause
        ImageView atras = view.findViewById(R.id.pausa);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No timer is touched directly; the running one sees this flag on its next tick
                // and cancels.
                isPaused=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView atras2 = view.findViewById(R.id.left);
        atras2.setOnClickListener(new View.OnClickListener() {//atras 2
            @Override
            public void onClick(View view) {
                isPaused=true;
                // Makes the current timer cancel on its next tick, so it does not keep counting
                // once M8 has replaced this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the earlier exercise being reopened.
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                Fragment fragment;
                fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView siguiente2 = view.findViewById(R.id.right);
        siguiente2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name as the rest is skipped.
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                Fragment fragment;
                fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {//continuar
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                // Clearing both flags comes before starting the new timer, which checks them on
                // its first tick.
                isPaused=false;
                isCanceled = false;

                // Resumes from the last counted value; for example, a pause at 8300 ms left gives
                // an 8300 ms timer.
                long countDownTime = timeRemaining;

                // Resume the countdown from where it was paused
                new CountDownTimer(countDownTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left relative to the full rest: with duration 30 the
                            // divisor is 300, so 9000 ms left gives 30.
                            int progressRatio = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressRatio);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancellation is the only way pause, skip or onPause stop this
                            // resumed timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment;
                        // This finish path moves to M9 without the whistle or the spoken name that
                        // the first timer's finish gives.
                        fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Count down the rest period, then move on to the exercise
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration * 10) is millis * 100 / (duration * 1000); for example,
                    // 15000 ms left of 20 seconds gives 75.
                    int progressRatio = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressRatio);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // The "pito" preference controls the whistle, defaulting to on, separately from
                // the spoken name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Clears the bar for the finished state, since the last tick may stop short of
                // zero.
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M9();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted here; the countdown stays paused if it was paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground; resuming needs the
        // continue button, because no callback clears this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this only works while the fragment is attached;
        // the replacement in content_main is committed to run later, not immediately.
        FragmentTransaction manager = getActivity().getSupportFragmentManager().beginTransaction();
        manager.replace(R.id.content_main, fragment);
        manager.commit();
    }
}
