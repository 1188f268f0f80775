/*
 * Runs a rest countdown of Dia07.timePause seconds before the exercise held in Dia07's 13 slot,
 * showing its title and animation, then replaces itself with M13. The flags isPaused and
 * isCanceled and the field timeRemaining are shared by the click listeners, both countdowns and
 * onPause. Pause, info and onPause only set isPaused; the running countdown notices on its next
 * tick and cancels itself. Continue clears both flags and starts a fresh countdown from
 * timeRemaining. Left and right set both flags, speak a name and swap to M12 or M13 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Checked on each tick of either countdown; when it is true, that countdown cancels instead of
     * updating the label and bar.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it and only continue clears it, which keeps a live
     * countdown from acting after a swap.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; continue restarts from this value, which stays
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the name from the 12 slot and is spoken when the left button goes back.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once from Dia07's static fields when the view is built; changes
        // made to those fields later are not picked up.
        ejercicio0Name = Dia07.ejercicio12;
        ejercicioName = Dia07.ejercicio13;
        ejercicioDesc = Dia07.desc13;
        ejercicioGif = Dia07.gif13;
        ejercicioVideo = Dia07.video13;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the red colour replaces only the icon's opaque pixels, so its outline is
        // kept.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels and is set before the view is first laid out, so that layout
        // pass applies it.
        layoutParams.height = 100;

        // Final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is shown and stays stopped
                // afterwards until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v) ;
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // parseInt throws NumberFormatException if timePause is not an integer; a zero value would
        // also make the ticks divide by zero.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill and drain from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //uso de tts
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Countdown length in milliseconds, e.g. 15 seconds becomes 15000.
        long time = duration * 1000;

        // Inicializar el botón de pausa
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown is not cancelled here; it sees the flag on its next tick, within
                // 100 ms, and stops.
                isPaused = true;

                // The "voz" preference defaults to true, so cues are spoken unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    //Condicion si el usuario escucho los exercicios y tiempos
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags ensures a running countdown cannot reach onFinish and load a
                // fragment over the one chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Condicion si el usuario escucho los exercicios y tiempos
                    String message = ejercicio0Name;
                    // Speaks the name of the exercise from the 12 slot, the one being returned to.
                    ttsManager.initQueue(message);
                }

                //Cambia al fragmento anterior
                loadFragment(new M12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Condicion si el usuario escucho los exercicios y tiempos
                    String message = ejercicioName;
                    // Speaks this screen's exercise name, which M13 shows next.
                    ttsManager.initQueue(message);
                }

                //Cambia al fragmento siguiente
                loadFragment(new M13());
            }
        });

        // Inicializar el botón de continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    //Condicion si el usuario escucho los exercicios y tiempos
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                // The flags must be false before the new countdown starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new countdown is created for each resume, running from the saved remaining
                // time with 100 ms ticks.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the total on a 0–100 scale, e.g. duration 15 and
                            // 9000 ms left give 9000 / 150 = 60, and the label reads 9000 / 1000 =
                            // 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);


                            // Guardar el tiempo actual en un campo de instancia
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this one moves to M13 without a whistle, a
                        // spoken name or a bar reset.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // This first countdown begins right away when the view is built.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo actual en un campo de instancia
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // "pito" defaults to true, so the whistle sounds unless it has been turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    //Condicion si el usuario escucho los exercicios y tiempos
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                // Clears whatever value the last tick left on the bar before the swap.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; the countdown stays paused until continue is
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
        // Pausing the fragment halts the countdown on its next tick, so it cannot finish or swap
        // fragments while the screen is in the background.
        isPaused = true;
    }

    /**
     * Needs an attached fragment, because getActivity() supplies the fragment manager; commit()
     * schedules the swap of the content_main container and does not run it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
