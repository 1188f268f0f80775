/*
 * Runs a timed rest screen for the exercise held in M5_5Activity.ejercicio14 and then swaps in the
 * M14 fragment. onCreateView copies that exercise's name, description, GIF and video from static
 * fields of M5_5Activity, wires the buttons and starts a CountDownTimer of timePause seconds that
 * ticks every 100 ms. The timers and click handlers share isPaused, isCanceled and timeRemaining.
 * A handler stops a timer only by raising a flag, which the timer's next tick sees before it
 * cancels itself. Continue starts a fresh timer from the last saved timeRemaining. Voice prompts
 * go through TTSManager and the whistle through SoundPool, each gated by a preference that
 * defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M14;

public class P14 extends Fragment {

    /**
     * ejercicio0Name holds ejercicio13, the name spoken when the left button loads M13; the other
     * four describe the exercise shown on this screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Raised by pause, info, both arrows and onPause; every running timer checks it on each tick
     * and cancels itself once it is true, and only the continue button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons as this screen is left, so any running timer cancels itself
     * on its next tick; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds, also used to scale the progress value on every tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new timer from here, so
     * the value stays 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must already be filled when the fragment is created, since they are
        // read only once here.
        ejercicio0Name = M5_5Activity.ejercicio13;
        ejercicioName = M5_5Activity.ejercicio14;
        ejercicioDesc = M5_5Activity.desc14;
        ejercicioGif = M5_5Activity.gif14;
        ejercicioVideo = M5_5Activity.video14;

        TextView ejer14 = view.findViewById(R.id.titulo);
        ejer14.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iv = view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with color_rojo_dark and fixes its height at 100 pixels, the unit
        // LayoutParams uses.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iv.getLayoutParams().height = 100;

        // click for show detail
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // Opening the detail screen pauses the GIF and the countdown first; nothing lowers
        // isPaused on return, so the timer stays stopped until continue is pressed.
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise travels to DetailActCls under the extra keys titulo, desc, gif and
                // video.
                Intent detailclass = new Intent(getContext(), DetailActCls.class);
                detailclass.putExtra("titulo", titu);
                detailclass.putExtra("desc", desc);
                detailclass.putExtra("gif",gif);
                detailclass.putExtra("video",video);
                startActivity(detailclass);
            }
        });

        TextView tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException; for example "30" gives 30 seconds.
        duration = Integer.parseInt(M5_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Computed as an int before widening to long; 30 seconds becomes 30000 ms.
        long millisInFuture = duration * 1000;

        // The speech engine is initialised with this context before any click or timer queues text
        // on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the running timer cancels itself on its next tick,
                // and timeRemaining keeps the value from the last tick.
                gifImageView.stopAnimation();
                isPaused = true;
                String text;
                if (sharedPref.getBoolean("voz", true)) {
                    text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer before the previous exercise's name is spoken
                // and M13 replaces this screen.
                isPaused = true;
                isCanceled = true;

                String text;
                if (sharedPref.getBoolean("voz", true)) {
                    text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M13());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: the timer is stopped, the upcoming name is spoken
                // and M14 is loaded at once.
                isPaused = true;
                isCanceled = true;

                String text;
                if (sharedPref.getBoolean("voz", true)) {
                    text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {//metodo click para llamar al siguiente fragmento
            @Override
            public void onClick(View v) {
                String textw;
                if (sharedPref.getBoolean("voz", true)) {
                    textw = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textw);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from the saved remainder. Its onFinish only loads M14,
                // with no whistle or spoken name, unlike the first timer.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the pause still left on a 0 to 100 scale: with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Save remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // load next fragment
                        loadFragment(new M14());
                    }
                }.start();
            }
        });


        // Create a CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            // The first timer starts while the view is still being built and runs the full pause.
            // Ticking every 100 ms keeps the seconds label and the bar moving smoothly.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how a pause or an arrow press reaches this
                    // timer, because no handler holds a reference to it.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Reached only when the pause runs out without a pause or arrow press. It whistles
                // when "pito" is on and speaks the upcoming exercise when "voz" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                String text;
                if (sharedPref.getBoolean("voz", true)) {
                    text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown resumes only
        // through continue.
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
        // Leaving the foreground raises isPaused, so the countdown stops on its next tick and does
        // not load M14 while the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main, which removes this fragment; commit schedules
        // the change rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
