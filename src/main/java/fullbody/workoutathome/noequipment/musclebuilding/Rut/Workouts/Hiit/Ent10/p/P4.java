/*
 * Runs a rest countdown before the exercise stored in Hiit10Act's ejercicio04, desc04, gif04 and
 * video04 fields, then moves on to the M4 fragment. onCreateView copies the exercise data, fills
 * in the layout, attaches the button handlers and starts a countdown of Hiit10Act.timePause
 * seconds. The handlers and timers communicate only through isPaused, isCanceled and
 * timeRemaining. Each tick cancels its timer once either flag is set, and continue launches a new
 * timer from the saved remaining time. Finishing the countdown or tapping right shows M4, while
 * tapping left shows M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w.M4;

public class P4 extends Fragment {

    /**
     * The upcoming exercise's title, description, GIF and video, taken from Hiit10Act when the
     * view is created.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    String ejercicio0Name; // for previous icon

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    private int duration; //in seconds for timer
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Shared with the tick callbacks. A timer sees a flag change only at its next tick, up to 100
     * ms later, and then cancels itself.
     */
    private boolean isPaused = false;    // for pause button
    private boolean isCanceled = false;  // for canceled timer
    /**
     * The last remaining time recorded while running; it is 0 before any tick.
     */
    private long timeRemaining = 0;      // for continue timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Copied references, so later reassignment of Hiit10Act's static fields does not change
        // what this fragment shows.
        ejercicio0Name = Hiit10Act.ejercicio03;
        ejercicioName = Hiit10Act.ejercicio04;
        ejercicioDesc = Hiit10Act.desc04;
        ejercicioGif = Hiit10Act.gif04;
        ejercicioVideo = Hiit10Act.video04;

        ////////////////////////////TITULO
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        ////////////////////////////IMAGE
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously through Glide, while animation start and stop happen in the
        // lifecycle methods and handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ////////////////////CIRCUIT
        ImageView imageViewIcono = view.findViewById(R.id.ejer4);
        imageViewIcono.setImageResource(R.drawable.ic_ejercicios);
        // Marks the ejer4 slot of the circuit strip by drawing the exercise icon in red; SRC_IN
        // keeps only the icon's shape.
        imageViewIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewIcono.getLayoutParams();
        // Pixel height written into the existing params, which apply when the unattached view is
        // first laid out.
        layoutParams.height = 100;

        //onClick
        String name = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here halts the countdown while the detail activity is open, and the user
                // must tap continue to resume.
                isPaused = true;
                Intent iClaseEjercicioDetailMain = new Intent(getContext(), DetailActCls.class);
                iClaseEjercicioDetailMain.putExtra("titulo", name);
                iClaseEjercicioDetailMain.putExtra("desc", desc);
                iClaseEjercicioDetailMain.putExtra("gif", gif);
                iClaseEjercicioDetailMain.putExtra("video", video);
                startActivity(iClaseEjercicioDetailMain);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        ///////////////////////CDTIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest. A non-numeric timePause makes parseInt throw NumberFormatException and
        // view creation fails.
        duration = Integer.parseInt(Hiit10Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from its opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The same seconds in milliseconds, computed in int before widening to long; for example,
        // "30" becomes 30000.
        long duration1 = duration * 1000;


        ////////////////////BUTTON/////////////////////////////////////:
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Enabled unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String titlePause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(titlePause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags before replacing the fragment makes this fragment's timer
                // stop at its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the name taken from Hiit10Act.ejercicio03, since the left arrow
                    // returns to M3.
                    String eNombre = ejercicio0Name;
                    ttsManager.initQueue(eNombre);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skipping forward announces this fragment's exercise, the same cue the normal
                    // countdown end gives.
                    String eNombre = ejercicioName;
                    ttsManager.initQueue(eNombre);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String titleContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(titleContinuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //new timer:
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows truncated whole seconds, so 8600 ms reads 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Set progress bar value
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path swaps in M4 directly, without the whistle or the spoken
                        // exercise name.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        //start timer: se cambia de fragment si terminar el count
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The progress value is the remaining ms over duration*10, giving 0 to 100. With
                // duration 30 and 30000 ms left it is 30000 / 300 = 100.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set progress bar value
                    progressBar.setProgress(progress);
                    // Remembered so a later continue can resume from here.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer is gone, so resuming always needs the continue
                    // button's new timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle plays unless "pito" is stored as false; a missing key counts as enabled.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Resets the bar to empty before M4 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment starts, but the countdown stays paused until
        // continue is tapped.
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
        // Moving off screen pauses the countdown like the pause button, without speaking a cue.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host activity's content_main container. It needs the fragment
        // to still be attached, since getActivity() returns null once detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
