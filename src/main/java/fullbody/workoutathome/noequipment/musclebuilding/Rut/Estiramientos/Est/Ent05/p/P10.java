/*
 * Runs the "get ready" pause shown before the exercise whose name, description, gif and video come
 * from WEnt05's ejercicio10, desc10, gif10 and video10 fields, then moves on to M10. onCreateView
 * fills the view and starts a countdown that ticks every 100 ms. Each tick updates the seconds
 * label, the progress bar and timeRemaining. The pause button, the info panel and onPause only set
 * isPaused; the running timer sees the flag on its next tick and cancels itself, so the continue
 * button can start a new timer from timeRemaining. The left and right buttons set both flags and
 * jump to M9 or M10 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise.M9;

public class P10 extends Fragment {

    /**
     * Name spoken by the left button before going back; here it is WEnt05.ejercicio09, the entry
     * before this one.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;

    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from WEnt05.timePause; it also sets the scale for the
     * progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Each countdown tick reads isPaused and isCanceled; if either is true, the running timer
     * cancels itself on that tick, at most 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran; the continue button restarts from this value.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View theView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These locals shadow the fields of the same name; each value is copied into its field so
        // the listeners and onFinish can read it later.
        String ejercicio0Name = WEnt05.ejercicio09;
        this.ejercicio0Name=ejercicio0Name;
        String ejercicioName = WEnt05.ejercicio10;
        this.ejercicioName=ejercicioName;
        String ejercicioDesc = WEnt05.desc10;
        this.ejercicioDesc=ejercicioDesc;

        String ejercicioGif = WEnt05.gif10;
        this.ejercicioGif=ejercicioGif;
        String ejercicioVideo = WEnt05.video10;
        this.ejercicioVideo=ejercicioVideo;

        TextView tv = theView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = theView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this entry's indicator (ejer10) in the shared pause layout with a red tint and a
        // height of 100 pixels.
        ImageView foto = theView.findViewById(R.id.ejer10);

        foto.setImageResource(R.drawable.ic_ejercicios);
        foto.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambia el color de la imagen a rojo
        foto.getLayoutParams().height = 100;

        // Read once here and captured by the info listener, so the intent always carries the
        // values held at view creation.
        String titu = this.ejercicioName;
        String des = this.ejercicioDesc;
        String g = this.ejercicioGif;
        String v = this.ejercicioVideo;
        LinearLayout infoLayout = (LinearLayout) theView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; onStart restarts the gif on
                // return, but isPaused stays true until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }

        });

        TextView textPausa = theView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences: "voz" gates every spoken message and "pito" gates the whistle, and
        // both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(WEnt05.timePause);

        progressBar = theView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar visibly drains from the opposite side as its progress
        // value falls.
        progressBar.setRotation(180);
        textView = theView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened to long: a 15 s pause gives 15000 ms.
        long milisInFuture = duration * 1000;

        ImageView image = theView.findViewById(R.id.pausa);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops itself on its next tick and timeRemaining
                // keeps the last value for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String enter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(enter);
                }

            }
        });

        ImageView imageIzq = theView.findViewById(R.id.left);

        imageIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes any running countdown cancel on its next tick instead
                // of reaching onFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous entry's name and returns to M9.
                    String enter = ejercicio0Name;
                    ttsManager.initQueue(enter);
                }


                loadFragment(new M9());
            }
        });

        ImageView imageDer = theView.findViewById(R.id.right);

        imageDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this entry's name and skips the rest of the pause, going straight
                    // to M10.
                    String enter = ejercicioName;
                    ttsManager.initQueue(enter);
                }


                loadFragment(new M10());
            }
        });

        ImageView imageCon = theView.findViewById(R.id.continuar);

        imageCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String enter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(enter);
                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick: if paused at 6300 ms in a 10 s pause, the new timer
                // counts 6300 down to 0 and the bar continues from 63. This finish goes to M10
                // without the whistle or the spoken name.
                long milisInFuture = timeRemaining;
                new CountDownTimer(milisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 6300 ms displays as "6".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the full pause: for duration 10,
                            // 7500 / (10 * 10) = 75. Duration must be above zero, or the long
                            // division throws.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the time remaining
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, from the full duration.
        new CountDownTimer(milisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the countdown timer if it is paused or canceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the time remaining
                }
            }

            public void onFinish() {
                // An uninterrupted pause ends here: whistle, announce the exercise, empty the bar,
                // then show M10.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) ttsManager.initQueue(ejercicioName);
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return theView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, including on return from
        // DetailActCls; this does not resume the countdown.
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
        // Leaving the foreground pauses the countdown as well, so after returning the user must
        // tap continue.
        isPaused = true;
    }

    /**
     * Replaces the fragment shown in the
     * content_main container with the given one.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this call needs an attached
        // fragment; commit schedules the replace and does not run it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main ,fragment);
        fragmentTransaction.commit();
    }

}
