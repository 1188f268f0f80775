/*
 * Counts down a rest period for the exercise in M5_5Activity.ejercicio15 and then hands over to
 * the M15 fragment. onCreateView pulls that exercise's data from M5_5Activity's static fields,
 * binds the click handlers and launches a 100 ms CountDownTimer of timePause seconds. State is
 * shared through isPaused, isCanceled and timeRemaining: handlers raise flags, a timer cancels
 * itself on the next tick that sees one, and continue rebuilds a timer from the saved remainder.
 * Whistle and speech are each played only while their preference, defaulting to true, is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w.M15;

public class P15 extends Fragment {
    /**
     * Checked by every timer tick. The pause, info and arrow buttons and onPause raise it, and
     * only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised by either arrow just before the screen is replaced, so a live timer cancels itself
     * instead of continuing to tick.
     */
    private boolean isCanceled = false;
    /**
     * Rest length in seconds, reused as the progress-bar scale factor.
     */
    private int duration;
    /**
     * ejercicio0Name is ejercicio14, spoken when the left button returns to M14. The rest describe
     * exercise 15.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Last remaining time seen by an unpaused tick, in ms; 0 until the first tick, and the
     * starting point of every timer built by continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once at view creation, so M5_5Activity must have set these statics before this
        // fragment appears.
        ejercicio0Name = M5_5Activity.ejercicio14;
        ejercicioName = M5_5Activity.ejercicio15;
        ejercicioDesc = M5_5Activity.desc15;
        ejercicioGif = M5_5Activity.gif15;
        ejercicioVideo = M5_5Activity.video15;


        TextView ejer15 = view.findViewById(R.id.titulo);
        ejer15.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iv = view.findViewById(R.id.ejer15);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon red and forces a 100-pixel height through its layout params.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iv.getLayoutParams().height = 100;

        // click for show detail
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // The detail screen is opened with the countdown flagged as paused; after coming back it
        // stays stopped until continue is pressed.
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Sends title, description, GIF and video as extras named titulo, desc, gif and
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

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer
        // string; "45" yields 45 seconds.
        duration = Integer.parseInt(M5_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so progress is drawn from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int arithmetic widened to long: 45 seconds gives 45000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View v) {
                // Stops the GIF and flags the pause; the timer notices on its next tick and
                // cancels itself, and timeRemaining keeps the last tick's value.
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
                // Stops the countdown through both flags, announces the previous exercise and goes
                // back to M14.
                isPaused = true;
                isCanceled = true;

                String textw;
                if (sharedPref.getBoolean("voz", true)) {
                    textw = ejercicio0Name;
                    ttsManager.initQueue(textw);
                }
                loadFragment(new M14());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {//metodo click
            @Override
            public void onClick(View v) {
                // Ends the rest early: stops the timer, announces the upcoming exercise and loads
                // M15.
                isPaused = true;
                isCanceled = true;

                String textw;
                if (sharedPref.getBoolean("voz", true)) {
                    textw = ejercicioName;
                    ttsManager.initQueue(textw);
                }
                loadFragment(new M15());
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
                // Resumes from the saved remainder with a new timer, whose finish just loads M15
                // without the whistle or spoken name of the first timer.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0 to 100: duration 45 with 9000 ms left
                            // gives 9000 / 450 = 20.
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
                        loadFragment(new M15());
                    }
                }.start();
            }
        });


        // Create a CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Runs the full rest as soon as the view is built; a raised flag makes the next
                // tick cancel the timer, since nothing else keeps a reference to it.
                if (!isPaused && !isCanceled) {
                    // Update UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                String textw;
                if (sharedPref.getBoolean("voz", true)) {
                    textw = ejercicioName;
                    ttsManager.initQueue(textw);
                }

                // Sets the bar to empty before switching fragments.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the timer needs the continue button.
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
        // Flags a pause when the fragment leaves the foreground, so the countdown cannot finish
        // and load M15 in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        // Swapping the container content removes this fragment; commit queues the transaction
        // instead of applying it synchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
