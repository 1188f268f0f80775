/*
 * Shows a timed rest screen that previews an upcoming exercise (title, animated gif, details link)
 * and then swaps itself for M15 when the time runs out. onCreateView loads the exercise data from
 * static fields of Dia01, wires every button and starts the main countdown. The flags isPaused and
 * isCanceled, plus timeRemaining, are shared between the button handlers, the lifecycle callbacks
 * and each timer's onTick. Any handler that sets a flag makes the running timer cancel itself on
 * its next tick. continuar then builds a fresh timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M15;

public class P15 extends Fragment {

    /**
     * Created fresh in each onCreateView; every handler uses it for spoken cues, but only while
     * the "voz" preference is true.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Length of the rest in whole seconds, parsed from Dia01.timePause; also the divisor used to
     * turn remaining milliseconds into a progress value.
     */
    private int duration;

    /**
     * ejercicio0Name is the exercise spoken when going back; the other four describe the upcoming
     * exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Both timers read these on every tick; if either is true, the ticking timer cancels itself
     * instead of touching the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by a live tick, and the starting length of the timer that continuar
     * creates; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

       // Index 14 is the previous exercise (only its name is used) and index 15 the upcoming one.
       ejercicio0Name=Dia01.ejercicio14;
        ejercicioName=Dia01.ejercicio15;
        ejercicioDesc=Dia01.desc15;
        ejercicioGif=Dia01.gif15;
        ejercicioVideo=Dia01.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        String url = ejercicioGif;
        Glide.with(this).load(url).into(gifImageView);

        //Otros Ejercicios
        ImageView drawableImageView = view.findViewById(R.id.ejer15);
        drawableImageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colours with the tint, marking the ejer15
        // slot; the height set next is in pixels and applies on the next layout pass.
        drawableImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        drawableImageView.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can capture them.
        final String titu, desc, gif, video;
        titu = ejercicioName;
        desc = ejercicioDesc;
        gif = ejercicioGif;
        video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the countdown; coming back does not resume it,
                // because only continuar clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 10 second rest gives 10000 ms.
        final long finalTimerMilis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean defaults to true, so voice cues are on unless the preference was
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing the fragment so the still-running timer
                // cancels on its next tick rather than keep updating these views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                // Goes back: speaks the previous exercise's name and shows M14.
                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Skips the rest: speaks the upcoming exercise's name and jumps straight to M15.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Flags are cleared before the new timer starts, otherwise its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from where the last tick stopped, ticking every 100 ms like the main
                // timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left: with duration 30 the
                            // divisor is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the main timer's finish, this one loads M15 without the whistle,
                        // the voice cue or resetting the progress bar.
                        loadFragment(new M15());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts as soon as the view is created, counting down the full rest.
        final CountDownTimer mCountDownTimer = new CountDownTimer(finalTimerMilis, 100) {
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
                // The whistle plays unless the "pito" preference is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Ticks arrive every 100 ms, so the last one can leave the bar above zero; this
                // clears it before leaving.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused is left as is, so a countdown stopped by onPause
        // stays stopped.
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
        // Halts the countdown whenever the fragment leaves the foreground; the user must press
        // continuar to resume from timeRemaining.
        isPaused = true;
    }

    /**
     * Requires the fragment to be attached, since getActivity() is used directly; the replace is
     * committed without addToBackStack, so Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        //save the changes
        fragmentTransaction.commit();
    }

}
