/*
 * Shows the rest countdown that comes before the exercise held in M3_5Activity's 09… no, 08
 * fields. It reads that exercise's name, description, GIF and video from the activity's static
 * fields, and the pause length in seconds from its timePause string. onCreateView wires the views
 * and starts a countdown whose ticks update the timer text, the progress bar and timeRemaining.
 * The click handlers and onPause share the isPaused and isCanceled flags, and a running countdown
 * cancels itself on the first tick that sees either flag set. The continue button builds a new
 * countdown from timeRemaining, and finishing or tapping an arrow calls loadFragment to swap in M7
 * or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M8;

public class P8 extends Fragment {
    /**
     * ejercicio0Name takes the ejercicio07 value and is only spoken by the left arrow; the other
     * four come from the 08 fields and feed the title, the GIF and the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in whole seconds, parsed once in onCreateView; the tick handlers divide by
     * duration * 10, so a zero value makes that division throw.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info and arrow handlers and by onPause; the countdown stops on its next
     * tick after this is set, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers just before navigating, so this fragment's timer stops
     * instead of also navigating; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unflagged tick; continue starts its new countdown from this
     * value, which stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // M3_5Activity must have filled these static fields before this fragment is created; they
        // are copied once here and not read again.
        ejercicio0Name = M3_5Activity.ejercicio07;
        ejercicioName = M3_5Activity.ejercicio08;
        ejercicioDesc = M3_5Activity.desc08;
        ejercicioGif = M3_5Activity.gif08;
        ejercicioVideo = M3_5Activity.video08;

        TextView titulo;
        ImageView a1;
        LinearLayout info;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; its animation is started and stopped separately by the
        // lifecycle methods and the click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the ejer8 indicator by swapping its icon, tinting it with color_rojo_dark and
        // setting its layout height to 100 pixels.
        a1 = view.findViewById(R.id.ejer8);
        a1.setImageResource(R.drawable.ic_ejercicios);
        a1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        a1.getLayoutParams().height = 100;

        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;
        info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pausing before opening DetailActCls stops the countdown on its next tick; it
                // only resumes when continue is pressed after returning.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold whole seconds as digits; a non-numeric value makes parseInt throw,
        // and then no view is returned.
        duration = Integer.parseInt(M3_5Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so it runs in the opposite direction as the
        // remaining time shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds converted to milliseconds for the countdown, e.g. 30 becomes 30000.
        final long time = duration * 1000;

        ImageView pausa2 = view.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts are on by default: a missing "voz" preference counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String item = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(item);
                }
            }
        });

        // The left arrow goes to M7 and speaks the ejercicio07 name. Both flags are set first so
        // that this fragment's countdown cannot also navigate on its next tick.
        ImageView a4a = view.findViewById(R.id.left);
        a4a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String item = ejercicio0Name;
                    ttsManager.initQueue(item);
                }
                loadFragment(new M7());
            }
        });

        // The right arrow skips the rest of the pause and loads M8, speaking ejercicioName.
        ImageView a5a = view.findViewById(R.id.right);
        a5a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String item = ejercicioName;
                    ttsManager.initQueue(item);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String item = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(item);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new countdown starts from timeRemaining. Unlike the first countdown, its
                // finish only loads M8, with no whistle and no spoken name.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Worked example: with duration 30 and 15500 ms left, the text shows
                            // 15 and the bar is set to 15500 / 300 = 51.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            final int timeForProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeForProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });


        // This first countdown covers the full pause and starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    final int timeForProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeForProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flagged tick cancels this timer; resuming is left to the continue button,
                    // which creates a fresh timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {


                // The "pito" whistle and the "voz" speech both default to on when their preference
                // is missing; the whistle is triggered before the name is queued.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String item = ejercicioName;
                    ttsManager.initQueue(item);
                }
                // Zeroes the bar explicitly, because the last tick may have left a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a pause, onStart only restarts the GIF; the countdown stays stopped until continue
        // clears the flags.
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
        // Leaving the screen, for example to DetailActCls, sets isPaused so that the countdown
        // halts on its next tick.
        isPaused = true;
    }



    /**
     * Replaces the fragment in the host activity's content_main container without adding to the
     * back stack; getActivity() must be non-null, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
