/*
 * Runs the timed "get ready" pause before exercise nine of day six. It shows that exercise's name
 * and GIF, counts down Dia06ActTime.timePause seconds on a reversed progress bar, then replaces
 * itself with M9. The timer created in onCreateView and any timer started by continuar share
 * isPaused, isCanceled and timeRemaining. Setting a flag makes the active timer cancel itself on
 * its next tick, and continuar resumes from the stored remainder. Left returns to M8, right skips
 * ahead to M9, and spoken cues and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {

    /**
     * ejercicio0Name is exercise eight's name, announced by the left button; the rest describe
     * exercise nine and are forwarded to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds read from timePause; the percentage formula divides by a multiple of it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Created and initialised in onCreateView; all speech is queued through initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of whichever timer is running: once true, that timer cancels itself.
     * Raised by pausa, info, left, right and onPause; lowered only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when leaving through left or right so no timer keeps counting
     * behind the new fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remainder in milliseconds from the last tick that updated the display; the resumed timer
     * starts from it, and it is 0 before any such tick.
     */
    private long timeRemaining    = 0;


    public P9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise eight's name, used only for the announcement when going back to M8.
        ejercicio0Name = Dia06ActTime.ejercicio08;
        ejercicioName = Dia06ActTime.ejercicio09;
        ejercicioDesc = Dia06ActTime.desc09;
        ejercicioGif = Dia06ActTime.gif09;
        ejercicioVideo = Dia06ActTime.video09;

        TextView nametext = (TextView)view.findViewById(R.id.titulo);
        nametext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the whole icon shape with color_rojo_dark.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height= 100;

        // Final locals captured by the anonymous listener below, holding the values read here.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details stops the GIF and pauses the countdown; only continuar restarts
                // the timer afterwards.
                gifImageView.stopAnimation();
                isPaused    = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        TextView titlep = view.findViewById(R.id.textPausa);
        titlep.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException and view
        // creation fails.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause 30 gives 30000 ms for the first timer.
        final long totalMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag alone stops the count: the timer cancels itself on the next tick, and
                // timeRemaining keeps the last displayed value.
                gifImageView.stopAnimation();
                isPaused    = true;

                if(sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }

            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first makes the live timer cancel itself instead of later
                // finishing and loading M9 over M8.
                isPaused    = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ej0Name = ejercicio0Name;
                    ttsManager.initQueue(ej0Name);
                }
                // Returns to M8 after announcing exercise eight's name.
                loadFragment(new M8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early and opens M9, announcing exercise nine without the whistle.
                isPaused    = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ej1Name = ejercicioName;
                    ttsManager.initQueue(ej1Name);
                }
                loadFragment(new M9());

            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }

                // Restarts the GIF, clears both flags and begins a new countdown from
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused    = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration, so the bar resumes at its
                            // paused level; e.g. duration 30 with 12000 ms left gives 12000 / 300
                            // = 40.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante

                        } else {
                            this.cancel(); // Cancela el temporizador si se está pausando
                        }
                    }

                    // Completion of a resumed count goes straight to M9, with no whistle or spoken
                    // name.
                    public void onFinish() {

                        loadFragment(new M9());

                    }

                }.start();

            }

        });

        // Initial countdown, begun during view creation with a 100 ms tick interval.
        new CountDownTimer(totalMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);

                    // Written only while running, so after a pause it still holds the remainder at
                    // the moment of stopping.
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante

                } else {
                    this.cancel(); // Cancela el temporizador si se está pausando
                }
            }

            public void onFinish() {
                // The whistle plays at the end unless "pito" was turned off; it defaults to on.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Names the coming exercise aloud if "voz" is enabled, which is its default.
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioN = ejercicioName;
                    ttsManager.initQueue(ejercicioN);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on becoming visible; the countdown waits for continuar.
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
        // Moving to the background, such as when DetailActCls opens, also pauses the count.
        isPaused      = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; without addToBackStack, Back
     * does not return to this screen, and commit queues the transaction rather than running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
