/*
 * Shows the rest countdown that comes before exercise 13 of Dia14, with the exercise title, its
 * gif and buttons for info, pause, continue, previous and next. When the view is created, the
 * current exercise's name, description, gif and video are copied from static Dia14 fields, along
 * with exercise 12's name for the back prompt. A timer ticking every 100 ms shows the seconds
 * left, fills a percentage progress bar and stores the remaining milliseconds. Pausing, opening
 * info, navigating or onPause only set flags that make the timer cancel itself on its next tick.
 * Continue builds a new timer from the stored remainder, and when a countdown runs out the
 * fragment is replaced by M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M13;

/**
 * Listeners and timers talk only through the shared flags and timeRemaining below; no reference to
 * a running timer is kept.
 */
public class P13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia14.timePause; also the base of the progress divisor.
     */
    private int duration;
    /**
     * ejercicio0Name is the previous exercise's name and is used only by the back button's voice
     * prompt.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any true value makes the next tick cancel its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the left and right buttons so the countdown stops for good before the fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Stays 0 until the first live tick, and is then overwritten on every live tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous is exercise 12 and current is 13; Dia14 must hold these values before the view
        // is built.
        ejercicio0Name = Dia14.ejercicio12;
        ejercicioName = Dia14.ejercicio13;
        ejercicioDesc = Dia14.desc13;
        ejercicioGif = Dia14.gif13;
        ejercicioVideo = Dia14.video13;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot ejer13 in the progress row with a red-tinted icon.
        ImageView ejerImage = (ImageView) v.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height, because layout params do not scale by density.
        ejerImage.getLayoutParams().height = 100;

        // Captured as final locals for use inside the anonymous click listener.
        final String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the detail screen is open, and returning does not
                // resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes this throw; for example "15" gives 15 s and a progress
        // divisor of 150.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree turn makes the shrinking value drain from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 15 becomes 15000.
        final long tiempoMilisegundo = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference counts as on when it is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first keeps the old timer from finishing later and loading
                // M13 over M12.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Names exercise 12 aloud before going back to M12.
                    final String prevMessage = ejercicio0Name;
                    ttsManager.initQueue(prevMessage);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Names the current exercise aloud before moving to M13.
                    final String nextMessage = ejercicioName;
                    ttsManager.initQueue(nextMessage);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continuar);
                }
                // Clearing the flags is what lets the new timer's ticks run instead of cancelling.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining; its onFinish goes straight to M13 and plays no
                // whistle or voice prompt.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millis) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millis / 1000));
                            // For example, with 15 s the divisor is 150, so 9000 ms left gives
                            // progress 60 of 100.
                            int calc = (int) ((millis) / (duration * 10));
                            progressBar.setProgress(calc);
                            timeRemaining = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown, started straight away with the full rest length.
        new CountDownTimer(tiempoMilisegundo, 100) {

            @Override
            public void onTick(long millis) {
                // The time from a flagged tick is thrown away; the last live tick's value is the
                // one continue resumes from.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millis / 1000));
                    int calc = (int) ((millis) / (duration * 10));
                    progressBar.setProgress(calc);
                    timeRemaining = millis;
                }
            }

            @Override
            public void onFinish() {
                // The pito and voz preferences both count as on when they are missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String nextMessage = ejercicioName;
                    ttsManager.initQueue(nextMessage);
                }
                // Cleared explicitly because the last tick can come before zero.
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        // Only the animation resumes here; the countdown waits for continue.
        super.onStart();
        //Iniciamos los gifImageView al regresar
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Detenemos los gifImageView al detener
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Detenemos los gifImageView al cambiar a otra activity
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown on its next tick.
        isPaused = true;
    }

    /**
     * Cargar un {@link Fragment} para mostrarlo en pantalla
     **/
    public void loadFragment(Fragment fragment) {
        // Swaps the fragment held in content_main; an unattached fragment has a null activity, so
        // this must run while attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
