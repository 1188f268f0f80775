/*
 * Runs the countdown before the next cool-down stretch. It reads entries 12 and 13 of CoolEnt02
 * and the shared timePause in seconds. onCreateView starts a 100 ms ticking timer that shows whole
 * seconds and a 0–100 progress value. On expiry it whistles and speaks the name, then loads M13.
 * Pause, info and lifecycle events set isPaused, and the left and right buttons also set
 * isCanceled; either flag makes the live timer cancel itself. The resume button clears both and
 * starts a new timer from timeRemaining. The left button loads M12 and the right button loads M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M13;

public class P13 extends Fragment {
    /**
     * Holds the earlier entry's name, which the left button announces.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Variable para controlar si el cronómetro está pausado
    /**
     * Set only by the navigation buttons and cleared only by resume. It makes the live timer
     * cancel itself like isPaused does.
     */
    private boolean isCanceled = false;

    /**
     * Updated on every unpaused tick; resuming counts down from this value. It is 0 if no tick has
     * run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Depends on CoolEnt02 statics being populated before this view is created. Entry 12 only
        // provides the name for going back.
        ejercicio0Name = CoolEnt02.ejercicio12;
        ejercicioName = CoolEnt02.ejercicio13;
        ejercicioDesc= CoolEnt02.desc13;
        ejercicioGif = CoolEnt02.gif13;
        ejercicioVideo = CoolEnt02.video13;

        TextView nameText = root.findViewById(R.id.titulo);
        nameText.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view, while start and stop of its animation are handled by
        // the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageView = root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the whole icon in the dark red color.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height change on the params object is picked up at the view's first layout, with no
        // setLayoutParams call needed.
        params.height = 100;

        // Fixes the values at view creation for the anonymous info listener to pass to the detail
        // screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it stays stopped until the
                // resume button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo" , titu);
                intent.putExtra("desc" , des);
                intent.putExtra("gif" , g);
                intent.putExtra("video" , v);
                startActivity(intent);
            }
        });

        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(CoolEnt02.timePause); // Duración en segundos

        progressBar = root.findViewById(R.id.progressBar);
        // Turned around so the falling progress empties the bar from the other end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 20, for example, becomes 20000 ms. It is multiplied as an int and then
        // widened to long.
        long millisInFuture = duration * 1000; // Convertir a milisegundos

        // Configurar el OnClickListener para el ImageView
        ImageView imageView1 = root.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default when voz has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });
        // Configurar el OnClickListener para el ImageView
        /** Left **/
        ImageView imageView2 = root.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the live timer on its next tick, so its onFinish will not load M13 over
                // the fragment chosen here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pr = ejercicio0Name;
                    ttsManager.initQueue(pr);
                }

                Fragment nuevofragment = new M12();
                loadFragment(nuevofragment);
            }
        });

        /** Right **/
        ImageView imageView3 = root.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nx = ejercicioName;
                    ttsManager.initQueue(nx);
                }

                Fragment nuevofragment = new M13();
                loadFragment(nuevofragment);
            }
        });

        /** RESUMIR **/
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                gifImageView.startAnimation();
                isPaused = false; // Reiniciar el estado de pausa
                isCanceled = false;

                // Starts a fresh timer at the last saved remaining time, because the earlier one
                // cancelled itself when paused.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si está pausado o cancelado
                            int secondsRemaining = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(secondsRemaining));
                            // Scales remaining time to 0–100: with duration 20, 20000 ms gives 100
                            // and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M13 directly, without the whistle or
                        // spoken name.
                        Fragment nuevofragment = new M13();
                        loadFragment(nuevofragment);
                    }
                }.start();
            }
        });

        // This first timer runs from view creation, even before the fragment is visible.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si está pausado o cancelado
                    int secondsRemaining = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle is on by default when pito has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // Set to zero here because the final tick may have left a value above zero.
                progressBar.setProgress(0);
                Fragment nuevofragment = new M13();
                loadFragment(nuevofragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown remains paused after returning, until resume
        // is pressed.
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
        // Any pause of the fragment halts the countdown on its next tick, with no automatic
        // restart.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity. Nothing is pushed onto the
     * back stack, so Back cannot return here. getActivity() requires the fragment to still be
     * attached.
     */
    public void loadFragment(Fragment nuevofragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nuevofragment);
        transaction.commit();
    }
}
