/*
 * Runs the rest countdown in front of Dia13's third exercise and shares its layout and control
 * flow with the other pause screens. onCreateView reads the exercise data from Dia13's static
 * fields, sets up the buttons, and starts a timer that writes whole seconds and a percentage to
 * the views. The isPaused and isCanceled flags are shared by the listeners and timers; a timer
 * notices a set flag only on its next tick and then cancels itself. timeRemaining lets Continue
 * start a new timer where the stopped one left off. Each exit replaces this fragment in
 * content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.Dia13Exercise2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer.Dia13Exercise3Fragment;

/**
 * Pause screen shown before the third exercise of Dia13. It counts down Dia13.timePause seconds
 * and then replaces itself with Dia13Exercise3Fragment. The left arrow goes to
 * Dia13Exercise2Fragment and the right arrow to Dia13Exercise3Fragment.
 */
public class P3 extends Fragment {

    //classes
    private TTSManager ttsManager = null;
    ///////////////////////////////////
    private int duration;
    /**
     * Set whenever the countdown should halt: by pause, info, either arrow, or onPause. The
     * running timer polls it on each tick and cancels itself once it sees the flag.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves the screen, so a timer still running after the fragment is
     * gone cancels itself rather than firing its own loadFragment.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Holds the milliseconds left at the most recent unpaused tick. It is 0 before any tick, and
     * it is the length of the timer that Continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise name, spoken when the left arrow returns to Dia13Exercise2Fragment.
        ejercicio0Name = Dia13.ejercicio02;
        // The title, description, GIF and video all come from the entries numbered 03, so this
        // screen presents the third exercise.
        ejercicioName = Dia13.ejercicio03;
        ejercicioDesc = Dia13.desc03;
        ejercicioGif = Dia13.gif03;
        ejercicioVideo = Dia13.video03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Only the ejer3 marker is tinted and resized on this screen, marking the position of the
        // upcoming exercise.
        ImageView img1 = view.findViewById(R.id.ejer3);
        //imagen:
        img1.setImageResource(R.drawable.ic_ejercicios);
        //color:
        img1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //size:
        int imageSizeInDp = 100;
        ViewGroup.LayoutParams layoutParams = img1.getLayoutParams();
        layoutParams.height = imageSizeInDp;
        // get datos del ejercicio
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // ir a la activity Detail
        LinearLayout img3 = view.findViewById(R.id.info);
        // The click handler uses the effectively final locals above. Opening details pauses the
        // countdown, and Continue is needed afterwards.
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textViewTitle = view.findViewById(R.id.textPausa);
        textViewTitle.setText(R.string.preparate);
        //sharedpref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //adjust timer duration
        duration = Integer.parseInt(Dia13.timePause);
        //progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar around makes its fill shrink from the other side as progress counts down
        // toward 0.
        progressBar.setRotation(180);
        //textView
        textView = view.findViewById(R.id.timer);
        ///////////////////////
        //calling classes//
        ttsManager = new TTSManager();
        // initQueue is called from the listeners and from onFinish, so the manager is initialised
        // before any of them is set up.
        ttsManager.init(getContext());
        // timePause is parsed as whole seconds, and a non-numeric value throws
        // NumberFormatException. Here "15" becomes 15000 ms.
        int timerDuration = duration * 1000;
        //Pausar///////////////////////////////////////////
        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause button only sets the flag and stops the GIF. The timer's next tick
                // cancels it, and timeRemaining keeps the value to resume from.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseMssg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseMssg);
                }
            }
        });
        //Left///////////////////////////////////////////
        ImageView imageViewCambio = view.findViewById(R.id.left);
        // Both flags are raised first, so the pause timer cannot finish later and load
        // Dia13Exercise3Fragment over the earlier exercise.
        imageViewCambio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new Dia13Exercise2Fragment());
            }
        });
        //Right///////////////////////////////////////////
        ImageView imageView = view.findViewById(R.id.right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead raises both flags, speaks the third exercise name if voice is on,
                // and opens that exercise at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new Dia13Exercise3Fragment());
            }
        });
        // Continuar//////////////////////////////////////////
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        // Resuming does not restart the cancelled timer. A new timer is built from timeRemaining
        // after both flags are cleared.
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String restMssg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(restMssg);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) gives the percentage of the
                            // full pause left. With duration 15, a value of 4500 ms gives 4500 /
                            // 150 = 30, and the label shows 4.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausa operacion
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On finishing, the resumed timer only replaces the fragment. The whistle
                        // and the spoken name come only from the first timer.
                        loadFragment(new Dia13Exercise3Fragment());
                    }
                }.start();
            }
        });
        //////
        new CountDownTimer(timerDuration, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This is the same formula as in the resumed timer, so a resumed countdown
                    // continues the bar from the same percentage.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausa operacion
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Each cue is read from the default preferences at finish time, with "pito" for
                // the whistle and "voz" for speech, and both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                // The bar is zeroed because the last tick may have left a few percent showing.
                progressBar.setProgress(0);
                loadFragment(new Dia13Exercise3Fragment());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the animation. The countdown is not restarted here, even if onPause
        // halted it.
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
        // When the fragment pauses, the flag makes the current timer cancel itself on its next
        // tick. Continue must be pressed to resume.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This depends on the fragment being attached to its activity. The transaction replaces
        // whatever content_main holds, and commit schedules it rather than applying it
        // immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
