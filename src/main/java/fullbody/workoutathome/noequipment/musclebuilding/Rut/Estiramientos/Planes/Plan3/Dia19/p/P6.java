/*
 * Runs the rest interval before exercise 6 of Dia19. onCreateView reads the name, description, GIF
 * and video of exercise 6 and the name of exercise 5 from Dia19's static fields, fills the pause
 * layout and starts a countdown of Dia19.timePause seconds. The timers and the button handlers
 * share only the fields isPaused, isCanceled and timeRemaining. Handlers set the flags, and each
 * tick either refreshes the display and records the time left or cancels its timer. The continue
 * button starts a new timer from timeRemaining, and the left, right and finish paths end in
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise.Exercise05Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise.Exercise06Fragment;

/**
 * Rest screen shown before exercise 6 of Dia19: counts down the pause from Dia19.timePause and
 * then replaces itself with Exercise06Fragment in R.id.content_main.
 */
public class P6 extends Fragment {

    /**
     * Filled from Dia19 in onCreateView. ejercicioName is spoken when moving on to exercise 6, and
     * ejercicio0Name only by the left button.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every timer tick reads both flags, and when either is true the tick cancels its timer
     * instead of updating the display. Setting a flag therefore stops a countdown within one 100
     * ms interval, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear. The continue button
     * resumes from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    public P6() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when the user steps back to
        // Exercise05Fragment; the
        // other fields describe the upcoming exercise 6.
        ejercicio0Name = Dia19.ejercicio05;
        ejercicioName = Dia19.ejercicio06;
        ejercicioDesc = Dia19.desc06;
        ejercicioGif = Dia19.gif06;
        ejercicioVideo = Dia19.video06;

        TextView nameEjercicio = (TextView) view.findViewById(R.id.titulo);
        nameEjercicio.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from ejercicioGif asynchronously. onStart and onStop then start and
        // stop its animation as the fragment shows and hides.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView ejerImage6 = (ImageView) view.findViewById(R.id.ejer6);
        ejerImage6.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 icon dark red with SRC_IN, so only the icon's opaque pixels take the
        // colour.
        ejerImage6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImage6.getLayoutParams();
        // The height is in pixels and is written into the existing params object, so it applies
        // when the view is first laid out.
        layoutParams.height = 100;

        // The info listener captures these copies, so the detail screen receives the values read
        // from Dia19 above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail activity is open. It does
                // not restart on return; the user must press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView txtPause = (TextView) view.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia19.timePause holds whole seconds as text. parseInt throws NumberFormatException if
        // the text is not a plain integer.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long durationMillis = duration * 1000;


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean defaults to true, so voice prompts stay on unless "voz" has been
                // stored as false. Every voice check below uses the same default.
                if (sharedPref.getBoolean("voz", true) ){
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick instead of
                // firing onFinish and loading Exercise06Fragment as well.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ){
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new Exercise05Fragment());

            }
        });
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the pause and opens exercise 6 at once, speaking its name
                // first when voice is on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }

                loadFragment(new Exercise06Fragment());

            }
        });
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true) ){
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the ticks of the new timer update the display and
                // timeRemaining again.
                isPaused = false;
                isCanceled = false;

                long timeMillis = timeRemaining;// en milliseconds

                // If timeRemaining is still 0 because no tick has run yet, this timer finishes at
                // once and loads Exercise06Fragment.
                new CountDownTimer(timeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds by integer division, so 14999 ms reads 14. The
                            // progress below is still measured against the full pause: with 30 s,
                            // 15000 / (30*10) = 50.
                            textView.setText(""
                                    + millisUntilFinished / 1000);

                            // Calculate progress percentage
                            int progress = (int) (millisUntilFinished/(duration*10));

                            // Set progress to progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer never reaches onFinish. Resuming always builds a
                            // fresh timer from timeRemaining.
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle and speaks
                    // nothing before switching to exercise 6.
                    public void onFinish() {
                        loadFragment(new Exercise06Fragment());
                    }
                }.start();
            }
        });


        // The initial countdown ticks every 100 ms over the whole pause. It is started before the
        // view is returned, so it is already running when the layout first appears.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Worked example for a 30 s pause: at 29950 ms left the text reads 29 and the
                    // bar gets 29950 / 300 = 99.
                    textView.setText(""
                            + millisUntilFinished / 1000);

                    // Calculate progress percentage
                    int progress = (int) (millisUntilFinished/(duration*10));

                    // Set progress to progress bar
                    progressBar.setProgress(progress);
                    // Only ticks with both flags clear write this field, so a pause freezes it at
                    // the last value shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" key controls the whistle separately from "voz". Both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) ){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Sets the bar to 0 explicitly instead of relying on the value left by the last
                // tick.
                progressBar.setProgress(0);

                loadFragment(new Exercise06Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment starts, but the countdown does not. The isPaused
        // flag set by onPause stays true until continue is pressed.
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
        // Leaving the screen halts the countdown at its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever R.id.content_main holds with the given fragment. It needs the fragment to
     * be attached, because getActivity() is dereferenced directly. commit() schedules the
     * transaction instead of running it immediately.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
