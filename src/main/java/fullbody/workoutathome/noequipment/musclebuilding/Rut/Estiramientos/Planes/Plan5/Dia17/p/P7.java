/*
 * Shows the rest pause before the exercise held in Dia17's ejercicio07, desc07, gif07 and video07
 * fields, then switches to M7. A timer started in onCreateView counts down Dia17.timePause
 * seconds, updating a seconds label and a reversed progress bar on each 100 ms tick. The isPaused
 * and isCanceled flags, shared by all listeners and timers, make a ticking timer cancel itself.
 * The continuar button builds a new timer from timeRemaining. The left arrow returns to M6 and the
 * right arrow skips ahead to M7, both announcing an exercise name when the "voz" preference
 * allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest parsed from Dia17.timePause. The progress formula divides by ten times this
     * value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. The pause button, the info panel, the arrows and onPause set it, and
     * continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow replaces this fragment, so leftover ticks cancel instead of writing
     * to replaced views.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisecond count. It starts at 0 and is updated only while the timer runs
     * freely.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, announced when the left arrow returns to M6.
        ejercicio0Name = Dia17.ejercicio06;
        ejercicioName = Dia17.ejercicio07;
        ejercicioDesc = Dia17.desc07;
        ejercicioGif = Dia17.gif07;
        ejercicioVideo = Dia17.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer7 = root.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // 100 is a pixel value, because LayoutParams height is given in raw pixels.
        ejer7.getLayoutParams().height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Starting the detail activity pauses the count. onPause sets the flag too, so it
                // stays paused on return.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException before any timer
        // starts.
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the other side as the remaining percentage drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer; for example, "20" becomes 20000.
        long millisInFuture = duration * 1000;

        ImageView next = root.findViewById(R.id.pausa);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The pause takes effect on the next tick, when the running timer sees the flag
                // and cancels itself. The last shown time is kept in timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String stopTTS = getResources().getString(R.string.sn_pause); //stop
                    ttsManager.initQueue(stopTTS);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Marking the fragment canceled first stops the pause timer before M6 takes its
                // place.
                loadFragment(new M6());
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled=true;


                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause after announcing the upcoming exercise's name.
                loadFragment(new M7());
            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)){
                    String goTTS = getResources().getString(R.string.sn_weiter); //go
                    ttsManager.initQueue(goTTS);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Picks up at the last recorded tick. For example, a pause with 7300 ms left
                // yields a 7300 ms timer.
                long millInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millInFuture, 100) {
                    @Override
                    public void onTick(long l) {

                        if (!isPaused && !isCanceled) {

                            // Integer division drops the fraction, so 7300 ms displays as 7.
                            long newSeconds = (l/1000) ;

                            int  milli = (int) newSeconds;
                            textView.setText(String.valueOf(milli));

                            // Remaining share of the pause as a percentage. With duration 20,
                            // 10000 ms gives 10000 / 200 = 50.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining= l;


                        } else {
                            // Another pause or an arrow press ends this timer too. The next
                            // continuar tap creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Ends the pause with only the fragment switch. There is no whistle or
                        // spoken name, unlike the first timer.
                        loadFragment(new M7());
                    }
                };
                countDownTimer.start();
            }
        });


        // Starts counting as soon as the view is built, without waiting for any user action.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    long newSeconds = (millisUntilFinished/1000) ;

                    int  milli = (int) newSeconds;
                    textView.setText(String.valueOf(milli));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stores the time left so continuar can resume from it. Paused ticks skip this
                    // line.
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancels itself instead of recording time, leaving timeRemaining at the
                    // moment of the pause.
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // The whistle and the voice prompt announce the exercise. Both default to true
                // when no preference is stored.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly before switching to M7.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        }.start();


        return root;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays frozen after onPause until continuar is
        // tapped.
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
        // Any time the fragment leaves the foreground, the countdown is frozen.
        isPaused = true;
    }

    /**
     * Replaces the content_main container in the host activity with the given fragment. It depends
     * on getActivity() returning the attached activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
