/*
 * Runs the rest countdown ahead of the seventh stretch of a cool-down routine, with the stretch's
 * name, description, GIF and video and the rest length taken from static CoolEnt05 fields.
 * onCreateView lays out the screen, attaches the button handlers and starts a countdown whose
 * ticks refresh the seconds, the progress bar and timeRemaining. Pausing, lifecycle callbacks and
 * the arrows only set the shared isPaused and isCanceled flags, which make the live timer cancel
 * itself on its next tick. Continue launches a new timer from timeRemaining, and loadFragment
 * swaps in M6 for back, or M7 for next and at the end of a countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M7;

public class P7 extends Fragment {

    /**
     * Rest length in seconds from CoolEnt05.timePause; it sets both the first timer's length and
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Checked on every tick of whichever timer is running; setting either flag is the only way a
     * countdown is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, in milliseconds; it is the start value for the timer
     * that continue creates, and it is 0 before any such tick.
     */
    private long timeRemaining = 0;
    /**
     * The sixth exercise's name, announced when going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These copies are taken once per view creation, so they do not follow later changes to
        // the static fields.
        ejercicio0Name = CoolEnt05.ejercicio06;
        ejercicioName = CoolEnt05.ejercicio07;
        ejercicioDesc = CoolEnt05.desc07;
        ejercicioGif = CoolEnt05.gif07;
        ejercicioVideo = CoolEnt05.video07;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iconEjerImageView = (ImageView) view.findViewById(R.id.ejer7);
        iconEjerImageView.setImageResource(R.drawable.ic_ejercicios);
        iconEjerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams iconSize = iconEjerImageView.getLayoutParams();
        // The icon height is set in pixels.
        iconSize.height = 100;

        // Captured by the info listener, these fix what the details screen receives when the view
        // is built.
        final String title7 = ejercicioName;
        final String desc7 = ejercicioDesc;
        final String gif7 = ejercicioGif;
        final String video7 = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Details first stop the GIF and pause the countdown, so after returning the user must tap
        // continue; the four values go under the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title7);
                intent.putExtra("desc", desc7);
                intent.putExtra("gif", gif7);
                intent.putExtra("video", video7);
                startActivity(intent);
            }
        });

        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not an integer string makes parseInt throw and the view fail to
        // build.
        duration = Integer.parseInt(CoolEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so that its drawing begins from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of 15 gives a first countdown of 15000 ms.
        final long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF and raises isPaused; the timer cancels on its next tick, so timeRemaining
        // keeps the value last shown. Spoken prompts are gated by "voz", which defaults to true.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        ImageView ejerAnterior = (ImageView) view.findViewById(R.id.left);
        // Raising isCanceled too stops the timer before this fragment is replaced; the previous
        // exercise's name is spoken and M6 is shown.
        ejerAnterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(sn_ejercicioName);
                }
                loadFragment(new M6());
            }
        });
        ImageView ejerNext = (ImageView) view.findViewById(R.id.right);
        // Ends the rest early and shows M7, speaking this exercise's name.
        ejerNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicioName = ejercicioName;
                    ttsManager.initQueue(sn_ejercicioName);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer starts, since a raised flag would cancel it
        // on its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up where the last timer stopped; with 8600 ms saved, the display restarts
                // at 8.
                long timeLeft = timeRemaining;
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15 the divisor is 150, so 15000 ms gives 100, 7500 ms
                            // gives 50 and 0 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); //10: dibujando 100 veces en el circulo
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // This self-cancel is what makes pause and the arrows stop the
                            // countdown.
                            this.cancel();
                        }
                    }

                    // This resumed path moves to M7 without the whistle, without the spoken name
                    // and without zeroing the bar, unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M7());
                    }

                }.start();
            }
        });

        // Starts the rest as soon as the view exists, with no tap needed.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // The whistle ("pito") and the spoken name ("voz") each play unless their preference
            // is false; an unset key counts as true.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicioName = ejercicioName;
                    ttsManager.initQueue(sn_ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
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

    /**
     * Backgrounding the screen pauses the countdown for good; on return only continue starts a new
     * timer, while onStart just restarts the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main; this needs an attached activity, because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
