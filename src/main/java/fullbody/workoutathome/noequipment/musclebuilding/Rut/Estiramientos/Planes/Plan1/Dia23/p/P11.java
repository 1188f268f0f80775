/*
 * Runs the rest countdown shown before exercise 11 of Dia23 and then replaces content_main with
 * M11. Name, description, GIF and video come from static Dia23 fields, and the length comes from
 * Dia23.timePause. One countdown starts at view creation. Every tick checks isPaused and
 * isCanceled and cancels the timer once either is set. Continue builds a new timer from
 * timeRemaining, and the arrow buttons leave early for M10 or M11, speaking a name when "voz" is
 * on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w.M11;

public class P11  extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    /**
     * Shared by every timer instance and button; any true value stops the active timer on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, which keeps a stale timer from reaching onFinish after
     * another fragment has replaced this one.
     */
    private boolean isCanceled = false;

    /**
     * Last millisecond count shown; the continue button uses it as the length of its new timer.
     */
    private long timeRemaining = 0; // Guarda el tiempo restante cuando se pausa el Timer

    private SharedPreferences sharedPref;
    private int duration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise's name, announced when the left arrow returns to M10.
        ejercicio0Name = Dia23.ejercicio10;
        ejercicioName = Dia23.ejercicio11;
        ejercicioDesc = Dia23.desc11;
        ejercicioGif = Dia23.gif11;
        ejercicioVideo = Dia23.video11;
        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // COLOR NUMERO DE EJERCICIO
        ImageView ejer = rootView.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        final int nuevoTamanoDp = 100;

        // Actualiza el LayoutParams
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Changes the existing params object directly; it is applied when the view is next laid
        // out.
        layoutParams.height = nuevoTamanoDp;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout Info = rootView.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown does not advance while the detail activity is
                // open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                // An unset "voz" counts as on, so speech is the default.
                if (!sharedPref.getBoolean("voz", true)) {

                } else {
                    String ejercicioNameX= ejercicio0Name;
                    ttsManager.initQueue(ejercicioNameX);
                }
                // Replaces this fragment; the flags set above make the old countdown cancel
                // instead of firing its own navigation.
                loadFragment(new M10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                if (!sharedPref.getBoolean("voz", true)) {

                } else {
                    String ejercicioNameX= ejercicioName;
                    ttsManager.initQueue(ejercicioNameX);
                }
                // Goes to the next exercise immediately, skipping the rest of the pause.
                loadFragment(new M11());
            }
        });

        // CONFIG
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException, and the screen is not created.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds; "30" gives 30000.
        long val = duration * 1000;

        ImageView f = rootView.findViewById(R.id.pausa);
        f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Not a direct cancel: the active timer stops on its next tick, within 100 ms.
                isPaused = true;
                // CONFIG
                if(sharedPref.getBoolean("voz", true)){
                    String pausatxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausatxt);
                }
            }
        });


        ImageView fw = rootView.findViewById(R.id.continuar);
        fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CONFIG
                if(sharedPref.getBoolean("voz", true)){
                    String pausatxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausatxt);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;
                // If no tick has run yet, this is still 0 and the new timer has nothing to count.
                long val = timeRemaining;  // Usa el tiempo restante para el nuevo Timer
                CountDownTimer countDownTimer = new CountDownTimer(val, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {  // Si no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 12000 ms left, progress is 12000 / 300 = 40.
                            int progress = (int) ((millisUntilFinished) / (duration * 10)); // Equivale a millisUntilFinished / (duration * 1000) * 100
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Cancela el timer
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This path loads M11 without the whistle or speech that the first timer's
                        // finish plays.
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(val, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {  // Si no está pausado ni cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The text shows whole seconds rounded down: 12999 ms left shows 12.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancela el timer
                }
            }
            @Override
            public void onFinish() {
                // CONFIG
                if(sharedPref.getBoolean("pito", true)){
                    // Plays only when "pito" is on, which is also the default when unset.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioNameX= ejercicioName;
                    ttsManager.initQueue(ejercicioNameX);
                }
                // Zeroes the bar, since the final tick may leave it at a small positive value.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        countDownTimer.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused until continue is pressed.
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
        // Any exit from the screen pauses the countdown along with the GIF.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is null after it detaches.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes the fragment currently in content_main, this one included, and shows the
        // given one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
