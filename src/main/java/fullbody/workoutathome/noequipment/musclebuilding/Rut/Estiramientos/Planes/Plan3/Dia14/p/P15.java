/*
 * Shows the rest screen that comes before the fifteenth exercise of this day's routine. It counts
 * down Dia14.timePause seconds, then swaps M15 into R.id.content_main. onCreateView takes the
 * exercise data from static fields of Dia14, sets up the title, GIF and buttons, and starts the
 * first countdown at once. Button handlers never touch a timer directly; they set isPaused or
 * isCanceled, and each timer calls cancel() on itself at its next 100 ms tick. Continue resumes
 * from the timeRemaining value saved by the last unpaused tick. Left returns to M14 and right
 * skips ahead to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Name of the upcoming exercise, used for the title, the detail screen and the spoken cue.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, parsed from Dia14.timePause.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise (ejercicio14), spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; //if user switched the activity while the counter is running
    /**
     * Raised before a fragment swap so that whichever timer is running stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick, in milliseconds; continue starts its timer with
     * this value, and it is 0 before any tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia14 statics each time the view is built, so those fields must already be
        // set.
        ejercicio0Name = Dia14.ejercicio14;
        ejercicioName = Dia14.ejercicio15;
        ejercicioDesc = Dia14.desc15;
        ejercicioGif = Dia14.gif15;
        ejercicioVideo = Dia14.video15;

        TextView nombre;
        nombre = (TextView) rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = rootView.findViewById(R.id.ejer15);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        // Colours indicator 15 dark red and sets its height to 100 pixels.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        /*onClick=========*/
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout btnVerEjercicio14;
        btnVerEjercicio14 = (LinearLayout) rootView.findViewById(R.id.info);
        btnVerEjercicio14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick so the pause does not run out while the
                // detail activity is open.
                isPaused = true;
                Intent newActivity = new Intent(getContext(), DetailActCls.class);
                newActivity.putExtra("titulo", titu);
                newActivity.putExtra("desc", des);
                newActivity.putExtra("gif", gif);
                newActivity.putExtra("video", video);
                startActivity(newActivity);
            }

        });

        TextView textPausa;
        textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /*COUNTDOWN==============================================*/

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Requires integer text above zero: non-numeric text makes parseInt throw, and zero would
        // make the progress division by duration * 10 fail.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened, so a 20 second pause becomes 20000 ms.
        final long millisInFuture = (duration * 1000);


        ImageView btnPausa;
        btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the active timer notices it on its next tick and cancels
                // itself, keeping timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        btnPausa = rootView.findViewById(R.id.left);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown halts before M14 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        btnPausa = rootView.findViewById(R.id.right);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        btnPausa = rootView.findViewById(R.id.continuar);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Replaces the timer that cancelled itself, resuming from timeRemaining. Its
                // finish goes straight to M15 with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String v = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(v);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                    /* ejecutar metodo al terminar pausa countdowntimer*/
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        // Runs from view creation for duration seconds, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String v = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(v);
                    // The percentage of the pause left: with duration 20 and 5000 ms left, 5000 /
                    // 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Whistles if "pito" is set and speaks the next exercise name if "voz" is set, both
            // defaulting to true, then resets the bar and loads M15.
            @Override
            public void onFinish() {
                /* ejecutar metodo al terminar pausa countdowntimer*/
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment);
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown stays halted after onPause until continue is
        // pressed.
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
        // Halts the countdown at its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment; it needs an attached
     * activity, because getActivity() is called on the spot.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
