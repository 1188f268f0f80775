/*
 * Shows a timed rest screen for the CoolEnt07 entry numbered 15, the counterpart of the screen for
 * entry 14 one step later. It fills the title, GIF and detail link from CoolEnt07's static fields,
 * then counts down CoolEnt07.timePause seconds and replaces itself with M15. The timers and the
 * buttons share only the isPaused and isCanceled flags and timeRemaining: a set flag makes the
 * next tick cancel its timer, and continue starts a new timer from the last recorded time. The
 * left arrow goes to M14 and the right arrow goes to M15. Voice cues depend on the "voz"
 * preference and the whistle on "pito", both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name is the entry before this one and is spoken by the back arrow; the other four
     * fields describe entry 15.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow listeners and by onPause, cleared only by continue; each
     * tick checks both and cancels its timer if either is true.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last remaining time seen by a running tick, 0 until the first such tick; continue starts its
     * timer with this length.
     */
    private long timeRemaining = 0;


    public P15() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // CoolEnt07's static fields must be set before this view is created, since every text and
        // the GIF address come from them.
        ejercicio0Name = CoolEnt07.ejercicio14;
        ejercicioName = CoolEnt07.ejercicio15;
        ejercicioDesc = CoolEnt07.desc15;
        ejercicioGif = CoolEnt07.gif15;
        ejercicioVideo = CoolEnt07.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer_icon = view.findViewById(R.id.ejer15);
        ejer_icon.setImageResource(R.drawable.ic_ejercicios);
        ejer_icon.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Setting height in pixels before the view is attached means the first layout pass uses it
        // without a separate layout request.
        ViewGroup.LayoutParams params = ejer_icon.getLayoutParams();
        params.height = 100;


        // Final copies for the anonymous listener, holding the values at the time the view is
        // created.
        final String titu = this.ejercicioName, des = this.ejercicioDesc, g = this.ejercicioGif, v = this.ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //stop gif
                gifImageView.stopAnimation();
                // Pausing here keeps the rest from running out while the detail activity is in
                // front; only continue clears the flag.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse to a positive whole number of seconds: parseInt throws otherwise,
        // and the tick formula divides by duration * 10.
        duration = Integer.parseInt(CoolEnt07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 15 second rest, for example, becomes 15000 ms.
        int milisegundos = duration * 1000;


        //pause timer
        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                //stop gif
                gifImageView.stopAnimation();
                // The next 100 ms tick cancels the running timer, leaving timeRemaining at that
                // moment's value.
                isPaused = true;

                //announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        //ejercicio anterior
        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags halts the countdown so it cannot also load M15 after the jump
                // back.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from CoolEnt07.ejercicio14.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        //siguiente ejercicio
        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Goes straight to the fragment the countdown would load at its end, skipping the
                // whistle and the progress reset.
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        //cancel pausa / continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                //start gif
                gifImageView.startAnimation();
                // Both flags must be false, or the new timer's first tick would cancel it
                // immediately.
                isPaused = false;
                isCanceled = false;

                // With a 15 second rest paused at 9200 ms, the new timer runs 9200 ms and its
                // first tick shows 9 with progress 61.
                long milisegundos3 = timeRemaining;

                new CountDownTimer(milisegundos3, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //exercise progress
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Divides by the full rest length, so the resumed bar keeps shrinking
                            // from its paused level instead of starting full.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Loads M15 directly; the whistle, voice cue and progress reset of the first
                    // timer's finish are not repeated.
                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        //count down timer for display and progress bar

        new CountDownTimer(milisegundos, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // While running, each 100 ms tick shows whole seconds left and sets progress to
                // the percentage of rest remaining: with duration 15 and 12000 ms left the text
                // reads 12 and progress is 12000 / 150 = 80.
                if (!isPaused && !isCanceled) {
                    //exercise progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is never restarted; continue builds a new one from
                    // timeRemaining.
                    cancel();
                }

            }

            public void onFinish() {
                // Missing keys count as true, so both cues play until the user turns them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    // The upcoming entry's name is spoken as the rest ends.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                //reset progress bar
                progressBar.setProgress(0);

                //load the exercise fragment
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts on becoming visible; the countdown waits for continue if it
        // was paused.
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
        // Stops the countdown at its next tick when the screen is left, so it cannot finish and
        // swap fragments in the background.
        isPaused = true;
    }


    // method to load a fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit runs asynchronously; the fragment must still be attached, since getActivity()
        // supplies the support fragment manager that holds the content_main container.
        fragmentTransaction.commit(); // save the changes
    }


}
