/*
 * Runs the rest countdown before exercise thirteen of this day's routine. Exercise twelve is the
 * one reached by going back. Titles, description, gif and video come from static fields of
 * Dia02ActTime. A timer ticking every 100 ms updates the seconds label and a draining progress
 * bar, and on expiry it may whistle, speak the name, and load M13. Pause, info and onPause stop
 * ticking through the shared isPaused flag. Continue clears the flags and starts a new timer from
 * timeRemaining, while left and right set isCanceled and load M12 or M13 right away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick by each timer, and either being true makes that timer call cancel(). This
     * is how buttons and onPause halt the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the most recent tick, used as the starting length when continue creates
     * a new timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name names exercise twelve, spoken when going back. The rest belong to exercise
     * thirteen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields must already be set by Dia02ActTime, because they are read once here when
        // the view is built.
        ejercicio0Name = Dia02ActTime.ejercicio12;
        ejercicioName = Dia02ActTime.ejercicio13;
        ejercicioDesc = Dia02ActTime.desc13;
        ejercicioGif = Dia02ActTime.gif13;
        ejercicioVideo = Dia02ActTime.video13;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Tints the ejer13 image red and forces its height to 100 pixels, not dp. It is set on the
        // params before the first layout pass, so it takes effect without a request.
        ImageView ejercicio = view.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        params.height = 100;

        // Captured by the info listener, which needs effectively final locals.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Stops the gif and halts the countdown before showing the details. On return the gif
            // restarts in onStart, but the countdown waits for continue.
            @Override
            public void onClick(View clickedView) {
                // Open the exercise details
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

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Both the "voz" and "pito" flags default to true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds. Text that is not a number throws NumberFormatException.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the fill shrinks toward the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic before widening. For example, 20 becomes
        // 20000.
        long millisecondsDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // The timer is not cancelled directly. Its next tick sees isPaused, cancels itself,
            // and timeRemaining keeps the last tick's value for continue.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                gifImageView.stopAnimation();

                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Both flags are set first, so the running timer stops itself instead of continuing
            // behind the replaced fragment.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise twelve, the one being returned to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // Ends the pause early and opens exercise thirteen with its name spoken but no
            // whistle.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Creates a second timer from timeRemaining rather than restarting the first. On
            // finish it loads M13 with no whistle and no spoken name.
            @Override
            public void onClick(View v) {
                // Action to be performed when ImageView is clicked
                if(sharedPref.getBoolean("voz", true)){
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);

                }
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long currentTimeRemaining = timeRemaining;
                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused == true || isCanceled == true){
                            cancel();
                        }else {
                            // Whole seconds, truncated: 9950 ms displays 9.
                            textView.setText("" + (String.valueOf(millisUntilFinished / 1000)));
                            // calulate the amount of progress till current time.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining time as a percentage of the pause. With duration 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started during onCreateView for the full pause length, before any button is pressed.
        new CountDownTimer(millisecondsDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused == true || isCanceled == true){
                    cancel();
                }else {
                    // Uses the same truncated seconds and percentage as the resumed timer.
                    textView.setText("" + (String.valueOf(millisUntilFinished / 1000)));
                    // calulate the amount of progress till current time.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // The whistle is skipped when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Sets the bar to zero, since the final tick may not have reached it.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
        // Start the animation when the fragment becomes visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
        // Stop the animation when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // Halts the countdown whenever the fragment is paused, for example when the details screen
        // opens.
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment of the host activity with the given one. getActivity
     * requires this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
