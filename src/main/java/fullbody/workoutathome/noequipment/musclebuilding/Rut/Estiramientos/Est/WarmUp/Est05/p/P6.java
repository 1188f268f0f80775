/*
 * Runs the rest countdown shown before the exercise whose data WaEnt05 keeps in its 06 fields,
 * with the pause length in seconds taken from WaEnt05.timePause. onCreateView builds the screen,
 * starts a countdown that refreshes a timer label and a reversed progress bar every 100 ms, and
 * wires the info, pause, continue, back and skip controls. The handlers reach the running
 * countdown only through the shared isPaused and isCanceled flags and the timeRemaining field,
 * which each tick reads and writes. Continuing starts a fresh countdown from timeRemaining. When a
 * countdown ends, or on skip, content_main is replaced by a new M6, and back replaces it by a new
 * M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M6;

public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue in this fragment goes through
     * initQueue on this instance.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from WaEnt05.timePause; it sets the countdown length
     * and is also the divisor that scales the progress bar.
     */
    private int duration;
    /**
     * Set by info, pause, back, skip and onPause; a countdown that sees it on its next tick stops
     * updating the views and calls cancel, so this flag is how those handlers halt a running
     * countdown.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and skip, when the fragment is being left rather than
     * paused; continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views, so after a pause it can lag the
     * real remaining time by up to one 100 ms interval; continue restarts from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicioName;
    /**
     * Name of the exercise before this pause (WaEnt05.ejercicio05), spoken when the user goes
     * back.
     */
    String ejercicio0Name ;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull  LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        // Exercise data comes from static fields of WaEnt05 each time the view is created, so the
        // fragment takes no arguments and shows whatever those fields hold at that moment.
        ejercicio0Name = WaEnt05.ejercicio05;
        ejercicioName = WaEnt05.ejercicio06;
        ejercicioDesc = WaEnt05.desc06;
        ejercicioGif = WaEnt05.gif06;
        ejercicioVideo = WaEnt05.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView prog = view.findViewById(R.id.ejer6);
        int imageResource = R.drawable.ic_ejercicios;
        prog.setImageResource(imageResource);
        // SRC_IN keeps the icon's shape and fills it with the dark red colour, marking the ejer6
        // icon in the layout.
        prog.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener los parámetros de diseño actuales de la imagen
        ViewGroup.LayoutParams layoutParams = prog.getLayoutParams();
        // Establecer el nuevo alto en píxeles
        layoutParams.height = 100; // Alto en píxeles

        // Copied into locals that the info listener captures, so the detail screen gets the values
        // read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the countdown through isPaused; on return
                // onStart restarts the animation, but the countdown stays stopped until continue
                // is pressed.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // The "pito" and "voz" preferences, both true by default, decide whether the whistle and
        // spoken cues play.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(WaEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For a timePause of "30" this gives 30000 ms, ticked every intervalMillis of 100 ms.
        final long millisInFuture = duration * 1000;
        final long intervalMillis = 100;
        final CountDownTimer timer = new CountDownTimer(millisInFuture, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated, so 29950 ms displays "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 turns the remaining milliseconds into a 0 to 100
                    // share of the full pause: for 30 s, 30000/300 = 100 at the start and
                    // 15000/300 = 50 halfway.
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante por si se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, se detiene este temporizador
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Only this first countdown ends with the whistle and the next exercise name
                // spoken; a countdown started by continue goes straight to M6.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };

        ImageView imgPause = view.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause button does not cancel the timer itself; the running countdown cancels
                // on its next tick, and timeRemaining keeps the value that continue needs.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textoHablar  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoHablar);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running countdown cancel on its next tick, so it
                // stops touching these views.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before leaving.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());

            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip ends the pause early in the same way as back, but announces this exercise
                // and moves forward to M6.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());

            }
        });

        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String textoHablar  = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoHablar);
                }
                // The flags are cleared before the new countdown starts, because its first tick
                // would otherwise cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // With 12400 ms left, the display resumes at "12", and the progress keeps the
                // original scale because duration is unchanged: 12400/300 = 41 for a 30 s pause.
                new CountDownTimer(timeRemaining, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            final int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante por si se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, se detiene este temporizador
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M6());

                    }
                }.start();

            }
        });

        // The countdown starts as soon as the view is built, before the view is attached.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after the
        // detail screen, but does not resume the countdown.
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
        // Leaving the screen also pauses the countdown through isPaused, so its next tick cancels
        // it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, since the transaction is taken from
        // getActivity(); whatever is in content_main is replaced.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
